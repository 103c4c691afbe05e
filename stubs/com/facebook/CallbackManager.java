package com.facebook;

import android.content.Intent;

import java.util.HashMap;

/**
 * Stand-in of the Facebook SDK's callback manager: the activity hands it the results of the SDK's
 * log-in and dialogs (FacebookActivity), and each goes to what registered last for its request
 * code.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        public static CallbackManager create() {
            return new Results();
        }
    }

    interface Result {
        void onResult(int resultCode, Intent data);
    }

    final class Results implements CallbackManager {
        private final HashMap<Integer, Result> byCode = new HashMap<Integer, Result>();

        public void register(int requestCode, Result result) {
            byCode.put(requestCode, result);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Result result = byCode.get(requestCode);
            if (result == null) {
                return false;
            }
            result.onResult(resultCode, data);
            return true;
        }
    }
}
