/*
 * Checks OPTIONS. SELECT toggles SOUND and VIBRATION, and GameUtil's flags follow. RIGHT wraps
 * within the two options, and BACK returns to OPTIONS. Afterwards the record store Falcon holds a
 * single record, and loadRecords restores the saved off values over flags set to true.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** SOUND and VIBRATION toggle, are written to the record store "Falcon" and read back at the next start. */
public class OptionsTest {
	@Test
	public void togglesAndKeepsTheSettings() throws Exception {
		Phone.start();
		Phone.press(Phone.RIGHT, Phone.SELECT);
		assertEquals("SOUND: ", GameCanvas.menuLabels[GameCanvas.menuIndex]);
		assertEquals("ON", GameCanvas.onOffLabels[GameCanvas.optionValue]);
		Phone.press(Phone.SELECT);
		assertFalse(GameCanvas.soundOn);
		assertFalse(GameUtil.soundOn);
		assertEquals("OFF", GameCanvas.onOffLabels[GameCanvas.optionValue]);
		Phone.press(Phone.RIGHT, Phone.SELECT);
		assertEquals("VIBRATION: ", GameCanvas.menuLabels[GameCanvas.menuIndex]);
		assertFalse(GameCanvas.vibrationOn);
		Phone.press(Phone.SELECT);
		assertTrue(GameCanvas.vibrationOn);
		// A second SELECT turns vibration off again, so both settings are saved as off.
		Phone.press(Phone.SELECT);
		Phone.press(Phone.RIGHT, Phone.RIGHT);
		assertEquals("wraps within the options", "SOUND: ", GameCanvas.menuLabels[GameCanvas.menuIndex]);
		Phone.press(Phone.BACK);
		assertEquals("OPTIONS", GameCanvas.menuLabels[GameCanvas.menuIndex]);

		RecordStore store = RecordStore.openRecordStore("Falcon", false);
		assertEquals("one record, the latest", 1, store.getNumRecords());
		store.closeRecordStore();
		// Both flags are set true first, so the false values must come from the store.
		GameCanvas.soundOn = true;
		GameCanvas.vibrationOn = true;
		GameCanvas.loadRecords();
		assertFalse(GameCanvas.soundOn);
		assertFalse(GameCanvas.vibrationOn);
		assertFalse(GameUtil.vibrationOn);
	}
}
