package com.google.android.gms.analytics;

/**
 * Stand-in hit builders (see GoogleAnalytics).
 */
public final class HitBuilders {

	public static class EventBuilder extends HitBuilder<EventBuilder> {
		public EventBuilder() {
			params.put("&t", "event");
		}

		public EventBuilder setCategory(String category) {
			params.put("&ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			params.put("&ea", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			params.put("&el", label);
			return this;
		}

		public EventBuilder setValue(long value) {
			params.put("&ev", Long.toString(value));
			return this;
		}
	}
}
