/*
 * Stand-in for the JRockit JVM's management agent. No JRockit JVM exists here,
 * so this small server answers the RMP requests that lansatra-rmp's
 * JraRecordingStarter sends, written from that client's code. It records
 * nothing: it prints what a JRockit JVM would record.
 */
package jrockit.agent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens on a loopback port and serves each connection in a thread of its own.
 * Every request is answered with an acknowledge packet (type 0) carrying the
 * request's id: HELO and EXIT with "OK", SJRA&lt;seconds&gt;#&lt;file&gt;[#nonative]
 * with "OK" when seconds is 30..1200, else "NAK". EXIT closes that connection;
 * the agent keeps serving others.
 */
public class ManagementAgent implements Runnable {

	private static final int HEADER_LENGTH = 22;
	private static final int MAX_PACKET_LENGTH = 10 * 1024 * 1024;
	private static final short RMP_ACK = 0;

	private final Socket m_socket;

	private ManagementAgent(Socket socket) {
		m_socket = socket;
	}

	/**
	 * Starts the agent.
	 *
	 * @param args the port to listen on
	 */
	public static void main(String[] args) throws IOException {
		if (args.length != 1) {
			System.out.println("Usage: java jrockit.agent.ManagementAgent <port>");
			return;
		}
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("Management agent stand-in listening on port " + server.getLocalPort());
		while (true) {
			new Thread(new ManagementAgent(server.accept())).start();
		}
	}

	/**
	 * Serves one connection until EXIT or end of stream.
	 */
	public void run() {
		try {
			DataInputStream in = new DataInputStream(m_socket.getInputStream());
			DataOutputStream out = new DataOutputStream(m_socket.getOutputStream());
			while (true) {
				int length = in.readInt();
				if (length < HEADER_LENGTH || length > MAX_PACKET_LENGTH) {
					return;
				}
				in.readShort(); // type
				long id = in.readLong();
				in.readLong(); // timestamp
				byte[] data = new byte[length - HEADER_LENGTH];
				in.readFully(data);
				String request = new String(data);
				reply(out, id, answer(request));
				if (request.startsWith("EXIT")) {
					return;
				}
			}
		} catch (EOFException e) {
			// the client went away
		} catch (IOException e) {
			System.out.println("Connection error: " + e);
		} finally {
			try {
				m_socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private static String answer(String request) {
		if (request.startsWith("SJRA")) {
			return startRecording(request.substring(4)) ? "OK" : "NAK";
		}
		return "OK";
	}

	private static boolean startRecording(String parameters) {
		String[] args = parameters.split("#");
		int seconds;
		try {
			seconds = Integer.parseInt(args[0]);
		} catch (NumberFormatException e) {
			return false;
		}
		if (args.length < 2 || seconds < 30 || seconds > 1200) {
			System.out.println("Refused recording request: " + parameters);
			return false;
		}
		boolean nativeSampling = !(args.length > 2 && "nonative".equals(args[2]));
		System.out.println("Would record " + seconds + " s to " + args[1] + ", native sampling "
				+ (nativeSampling ? "on" : "off"));
		return true;
	}

	private static void reply(DataOutputStream out, long id, String data) throws IOException {
		byte[] bytes = data.getBytes();
		out.writeInt(HEADER_LENGTH + bytes.length);
		out.writeShort(RMP_ACK);
		out.writeLong(id);
		out.writeLong(System.currentTimeMillis());
		out.write(bytes);
		out.flush();
	}
}
