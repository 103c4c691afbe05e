package com.facebook.share.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the Facebook SDK's game request: its message, data, the friends it goes to ("to")
 * and the filter of the friends the player may pick.
 */
public final class GameRequestContent {
    private final Bundle values;

    GameRequestContent(Bundle values) {
        this.values = values;
    }

    public Bundle getValues() {
        return values;
    }

    public enum Filters {
        APP_USERS, APP_NON_USERS
    }

    public static final class Builder {
        private final Bundle values = new Bundle();

        public Builder setMessage(String message) {
            values.putString("message", message);
            return this;
        }

        public Builder setData(String data) {
            values.putString("data", data);
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            values.putStringArrayList("to", recipients == null ? new ArrayList<String>() : new ArrayList<String>(recipients));
            return this;
        }

        public Builder setFilters(Filters filters) {
            values.putString("filters", filters.name());
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(values);
        }
    }
}
