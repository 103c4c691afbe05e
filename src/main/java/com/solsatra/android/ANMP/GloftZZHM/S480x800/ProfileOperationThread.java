/*
 * Worker started by ProfileManager.startOperation that runs the blocking ProfileManager method
 * chosen by the static pendingOperation and stores its code in the static resultCode. Index 0 of
 * args holds the code, so payloads start at index 1. An unmatched code leaves resultCode
 * unchanged.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import org.json.JSONObject;

final class ProfileOperationThread extends Thread {
	private ProfileManager owner;
	private Object[] args;

	@Override
	public final void run() {
		switch (ProfileManager.pendingOperation) {
		case 0:
			ProfileManager.resultCode = this.owner
					.createProfile((String) this.args[1]);
			break;
		case 1:
			ProfileManager.resultCode = this.owner
					.refreshProfile();
			break;
		case 2:
			ProfileManager.resultCode = this.owner
					.deleteCtProfile();
			break;
		case 3:
			ProfileManager.resultCode = this.owner
					.deleteProfile();
			break;
		case 4:
			ProfileManager.resultCode = this.owner
					.updateProfile(
							(JSONObject) this.args[1],
							(String) this.args[2]);
			break;
		case 5:
			ProfileManager.resultCode = this.owner
					.mergeProfile(
							(JSONObject) this.args[1],
							(String) this.args[2]);
			break;
		case 6:
			ProfileManager.resultCode = this.owner
					.setProfileField(
							(JSONObject) this.args[1],
							(String) this.args[2]);
		}

		// busy is cleared before operationDone is raised, so a caller that sees the operation done
		// can start the next one right away.
		ProfileManager.busy = false;
		ProfileManager.operationDone = true;

		Graphics.log("oss: thread ended");
	}

	ProfileOperationThread(ProfileManager owner,
			Object[] args) {
		this.owner = owner;
		this.args = args;
	}
}
