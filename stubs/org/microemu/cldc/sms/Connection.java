// Stand-in for the SMS network, the game's billing service: not MicroEmulator's code. It answers
// unpaid: sending fails with an IOException, unless a test's own call to deliver(true) lets it
// deliver. Compiled ahead of microemu-jsr-120's class of this name, whose open returns null.
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements javax.wireless.messaging.MessageConnection, ClosedConnection {

	private static boolean delivering = false;

	/** The last message the network took, for the caller that made it deliver. */
	public static TextMessage lastDelivered;

	private String address;

	public static void deliver(boolean on) {
		delivering = on;
	}

	public javax.microedition.io.Connection open(String name) {
		this.address = name;
		return this;
	}

	public Message newMessage(String type) {
		return this.newMessage(type, this.address);
	}

	public Message newMessage(String type, String to) {
		Text message = new Text();
		message.setAddress(to);
		return message;
	}

	public void send(Message message) throws IOException {
		if (!delivering) {
			throw new IOException("SMS not delivered: " + message.getAddress());
		}
		((Text) message).sent = new Date();
		lastDelivered = (TextMessage) message;
	}

	public void close() {
	}

	public int numberOfSegments(Message message) {
		return 1;
	}

	public Message receive() throws IOException {
		throw new IOException("no incoming SMS");
	}

	public void setMessageListener(MessageListener listener) {
	}

	private static final class Text implements TextMessage {
		private String address;
		private String text;
		private Date sent;

		public String getAddress() {
			return this.address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Date getTimestamp() {
			return this.sent;
		}

		public String getPayloadText() {
			return this.text;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}
	}
}
