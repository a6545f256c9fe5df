/*
 * Starts a recording from the command line. It reads the server, port, file name and recording
 * time, plus an optional native-samples word, and joins them into one argument string separated by
 * #. It sends that string as a start-recording command over a JraConnectorModel, prints the
 * outcome, then disconnects and exits.
 */
package com.lansatra.jra.starter;

import com.lansatra.common.rmp.JRockitConnectionException;
import com.lansatra.common.rmp.RmpCommands;

/**
 * 
 * Small utility class for starting a Jrockit recording.
 *
 */
public class JraRecordingStarter {

	/**
	 * The private constructor blocks instances, since only the static main is used.
	 */
	private JraRecordingStarter() {}

	/**
	 * Main method of the class.
	 * 
	 * @param args
	 *            arguments
	 */
	public static void main(String[] args) {
		boolean nativeSamples = false;
		// Any count other than 4 or 5 prints the usage text and returns without calling
		// System.exit.
		if((args.length < 4) || (args.length > 5)) {
			printUsage();
			
		}
		else {
			String server = args[0];
			int port;
			try {
				port = Integer.parseInt(args[1]);
			}
			catch (NumberFormatException e) {
				// A port that is not a number prints the usage text and stops before any
				// connection is tried.
				printUsage();
				return;
			}
			String filename = args[2];
			String recordingTime = args[3];
			// The fifth argument is compared without regard to case, and any other word leaves
			// native sampling off.
			if((args.length == 5) && args[4].equalsIgnoreCase("nativesamples")) {
				nativeSamples = true;
			}
			
			// For example, the arguments localhost 7090 jra.xml 30 give the string
			// 30#jra.xml#nonative.
			String cmdArguments = recordingTime + "#" + filename;
			if(!nativeSamples) {
				cmdArguments += "#nonative";
			}
			JraConnectorModel connector = new JraConnectorModel(server, port);			
			try {
				connector.connect();
				boolean isStarted = connector.sendCommand(RmpCommands.START_JRA_RECORDING, cmdArguments);
				if(isStarted) {
					System.out.println("Recording successfully started!");
				}
				else {
					System.out.println("Failed to start recording...");
				}
			}
			catch (JRockitConnectionException e) {
				System.out.println("Failed to start recording...");
				e.printStackTrace();
			}
			finally {
				connector.disconnect();
				// This runs after both success and failure, so the process always exits with
				// status 0.
				System.exit(0);
			}
		}		
	}

	private static void printUsage() {
		System.out.println("Usage:\n" +
							"java -jar JraRecordingStarter <server> <port> <filename> <recording time> [<nativesamples>]\n" +
							"where time is specified in seconds (values between 30 and 1200 accepted).\n" +
							"It is optional to add 'nativesamples' to enable native sampling.\n\n" +
							"Example: java -jar JraRecordingStarter localhost 7090 jrarecording.xml 30");
	}
}
