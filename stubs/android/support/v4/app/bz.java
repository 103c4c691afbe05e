package android.support.v4.app;

import com.solsatra.android.ANMP.GloftZZHM.S480x800.ChannelManager;
import com.solsatra.android.ANMP.GloftZZHM.S480x800.RequestResult;
import com.solsatra.android.ANMP.GloftZZHM.S480x800.ResponseListener;

import java.io.IOException;

/**
 * Stand-in: a room of the online services (ChannelManager's stand-in). It keeps the room's
 * command and listen urls and the key to reconnect with, and opens its channel through
 * ChannelManager; what arrives there goes to the room's listener. The shrinker gave the same name
 * to the Play services hold on a listener, which the api client keeps in a set and clears when it
 * disconnects: clear() closes the room's channel.
 */
public final class bz<L> {
	private final String name;
	private final ResponseListener listener;
	private String commandUrl;
	private String listenUrl;
	private String reconnectKey;
	private int channel = -1;

	public bz(String name, ResponseListener listener) {
		this.name = name;
		this.listener = listener;
	}

	public String getName() {
		return name;
	}

	public static void a(bz room, String url) {
		room.commandUrl = url;
	}

	public static void b(bz room, String url) {
		room.listenUrl = url;
	}

	public String bH() {
		return commandUrl;
	}

	public String bI() {
		return listenUrl;
	}

	public void ad(String key) {
		reconnectKey = key;
	}

	/**
	 * The key to reconnect with, null until the room gave one.
	 */
	public String bB() {
		return reconnectKey;
	}

	/**
	 * Connects to the room at these urls: its channel opens.
	 */
	public void a(String commandUrl, String listenUrl) {
		this.commandUrl = commandUrl;
		this.listenUrl = listenUrl;
		channel = ChannelManager.openChannel(this, listener);
	}

	/**
	 * Sends a request to the room's command url; the room accepts it, and the answer goes to the
	 * listener given. Offline the request fails with an IOException.
	 */
	public void b(String request, ResponseListener answer) {
		boolean online = ChannelManager.isEnabled();
		answer.onResponse(new RequestResult(online ? 200 : 0, online ? "{}" : null, null, request, channel, name,
				online ? null : new IOException("No Internet connection")));
	}

	public void clear() {
		if (channel >= 0) {
			ChannelManager.closeChannel(channel);
			channel = -1;
		}
	}
}
