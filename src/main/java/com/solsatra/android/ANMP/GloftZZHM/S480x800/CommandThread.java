package com.solsatra.android.ANMP.GloftZZHM.S480x800;

final class CommandThread extends Thread {
	private Object[] args;

	CommandThread(Object[] params) {
		this.args = params;

	}

	/**
	 * Reads SoundManager.pendingOp when the thread runs, not when it is built; access$3000 runs
	 * after every case, including unmatched codes.
	 */
	@Override
	public final void run() {

		switch (SoundManager.pendingOp) {
		case 1:
			SoundManager.access$100();
			break;
		case 2:
			SoundManager.access$200();
			break;
		case 3:
			// args[0] is the first payload here, unlike ProfileOperationThread where index 0 holds
			// the code.
			SoundManager.access$2300((String) this.args[0]);
			break;
		case 4:
			SoundManager.access$1800((String) this.args[0],
					(String) this.args[1]);
			break;
		case 5:
			SoundManager.access$2000((String) this.args[0],
					(FileRecord) this.args[1]);
			break;
		case 6:
			SoundManager.access$2900();
		}

		SoundManager.access$3000();
	}
}
