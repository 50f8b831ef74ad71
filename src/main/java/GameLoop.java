// Game loop thread: ticks the canvas about every FRAME_MS until
// GameCanvas.running is cleared, sleeping 20ms when a tick overruns.
class GameLoop extends Thread {
	GameMIDlet midlet;

	// Target length of one tick in ms
	private static final long FRAME_MS = 150;

	GameLoop(final GameMIDlet midlet) {
		this.midlet = midlet;
	}

	public void run() {
		// Spins until another thread assigns canvas, because mode is read from it every tick.
		while (midlet.canvas == null) {
		}
		while (GameCanvas.running) {
			final long before = System.currentTimeMillis();

			if (GameCanvas.suspended == false) {
				if (midlet.canvas.mode == 0) {
					midlet.canvas.updateMenu();
				} else {
					midlet.canvas.updateGame();
				}
			}

			final long elapsed = System.currentTimeMillis() - before;
			final long sleepTime = FRAME_MS - elapsed;
			if (sleepTime > 0) {
				try {
					Thread.sleep(sleepTime);
				} catch (Exception e) {
				}
			} else {
				try {
					Thread.sleep(20);
				} catch (Exception e) {
				}
			}
		}
		// Only an exit request destroys the MIDlet. Clearing running without one just ends this
		// thread.
		if (GameCanvas.exitRequested) {
			midlet.destroyApp(true);
			midlet.notifyDestroyed();
		}
	}
}
