package com.solsatra.android.ANMP.GloftZZHM.S480x800;

final class CommandThread extends Thread {
	private Object[] args;

	CommandThread(Object[] params) {
		this.args = params;

	}

	/**
	 * Reads CloudSave.pendingOp when the thread runs, not when it is built; onThreadEnded runs
	 * after every case, including unmatched codes.
	 */
	@Override
	public final void run() {

		switch (CloudSave.pendingOp) {
		case 1:
			CloudSave.uploadSave();
			break;
		case 2:
			CloudSave.retrieveCloudList();
			break;
		case 3:
			// args[0] is the first payload here, unlike ProfileOperationThread where index 0 holds
			// the code.
			CloudSave.restoreDedicatedSave((String) this.args[0]);
			break;
		case 4:
			CloudSave.restoreFromCloudData((String) this.args[0],
					(String) this.args[1]);
			break;
		case 5:
			CloudSave.restoreCloudSave((String) this.args[0],
					(FileRecord) this.args[1]);
			break;
		case 6:
			CloudSave.resetCloudSaves();
		}

		CloudSave.onThreadEnded();
	}
}
