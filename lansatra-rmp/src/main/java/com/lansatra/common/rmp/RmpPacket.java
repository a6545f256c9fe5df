package com.lansatra.common.rmp;

import com.lansatra.common.util.NativeToolkit;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.text.NumberFormat;

/**
 * This structure is a representation of the RMP protocol description.
 * It should be updated/discussed when/if changes occur in the RMP structure.
 * 
 * <!-- #outline
 * -- RmpPacket
 *    |- type(short)
 *    |- messageId(long)
 *       timestamp(long)
 *       |- data
 * #outline -->
 *  
 *  In order for user to be able to easy use this the clear text part
 *  there is some factory methods that makes creation of the object easy.
 *  
 * <!-- #outline
 * -- Factory methods 
 *   |- createSubscribePacket(long messageId, String aspectData, int updateInterval, boolean forceUpdate) -> rmpPacket
 *   |- createUnsubscribePacket(long messageId, String aspectName) -> rmpPacket
 *   |- readFromStream(InputStream in) -> rmpPacket
 *   |- writeToStream(OutputStream out)
 * #outline -->
 * 
 * A timestap is automatically set when creating a packet by any of the factory
 * methods or by the constructor; If looking for an exact timestamp without 
 * decay use where it is needed and syncronize. A simple timestamp is used, 
 * keeping track of the current milisecond. Changing the timestamp by default 
 * needs use of the constructor where it is possible to set a timestamp manually 
 */

public class RmpPacket {
	
	// Names of data areas...
	public static final int PACKET_LENGTH_POS = 0;
	/**
	 * Header layout: length int 4 bytes at 0, type short 2 bytes at 4, id long 8 bytes at 6,
	 * timestamp long 8 bytes at 14; data starts at 22, so every packet is at least 22 bytes.
	 */
	public static final int PACKET_TYPE_POS = 4; 
	public static final int PACKET_ID_POS = 6;
	public static final int PACKET_TIMESTAMP_POS = 14;
	public static final int PACKET_DATA_POS = 22; // Always last...
	
	// ...and their respective size...
	public static final int PACKET_LENGTH_SIZE = PACKET_TYPE_POS - PACKET_LENGTH_POS;
	public static final int PACKET_TYPE_SIZE = PACKET_ID_POS - PACKET_TYPE_POS;
	
	// ...specific for the data area.
	public static final int COMMAND_LENGTH = 4;
	public static final int ASPECT_NAME_LENGTH = 4;
	/**
	 * Nine interval digits plus one force update digit; see getIntervalAndUpdateString.
	 */
	public static final int UPDATE_INTERVAL_LENGTH = 10; 

	// Valid packet types.
	public static final short RMP_ERROR = (short)-1;
	public static final short RMP_ACK = (short)0;
	public static final short RMP_COMMAND = (short)1;
	public static final short RMP_QUERY = (short)2;
	public static final short RMP_RESULT = (short)3;
	public static final short RMP_SUBSCRIPTION = (short)4;
	public static final short RMP_PUSH = (short)5;
	public static final short RMP_SYSTEM = (short)6;

	public static final String ACK_OK = "OK";
	public static final String ACK_NOT_OK = "NAK";
	
	public static final String RMP_ARGUMENT_DELIMITER = "#";
	
	public static final int       RMP_DEFAULT_PORT   = 7090;

	public static final long PUSHED_PKG_ID = -1;
	
	// The maximum time we'll wait when we're reading
	// parts of a RMP packet.
	public static final int MAX_WAIT_TIME = 10000;
	
	// The maximum allowed packet length.
	// Packets longer than this will be treated as an error.
	public static final int MAX_PACKET_LENGTH = 10 * 1024 * 1024;
	
	
	/**
	 * Represents the type of the packet. This should match 
	 * one of the type that is defined by the interface.
	 *  
	 * @see RmpPacket
	 */
	private short m_type;
	
	/**
	 * Messages ID to be able to uniquely identify the message
	 *  
	 * @see RmpPacket
	 */
	private long m_messageId;
	
	/**
	 * The data section is very generic and may look differently depending on the
	 * type in the header.
	 * 
	 * The data section is basically viewed as a string and reading data from it known as String is
	 * cheaper but to preserve data flexibility it might be necessary to put other data types here. 
	 * 
	 * As there should only be a string representation in this level type conversions will have to
	 * be made somewhere outside this class.
	 * 
	 * Placed into the stream or socket there will be some meta data regarding this handled as:
	 * <ul>
	 *   <li>4 bytes packet length which includes everything in this packet the length indicator itself. </li>
	 *   <li>2 bytes packet type</li>
	 *   <li>8 bytes packet id</li>
	 *   <li>8 bytes timestamp</li>
	 *   <li>N bytes data section</li>
	 * </ul>
	 * 
	 * @see RmpPacket
	 */
	private String m_data;
	
	/**
	 * Timestamp for the packet
	 */
	private long m_timestamp;
	
	/**
	 * Stamped with the current time in milliseconds.
	 */
	public RmpPacket(short type, long messageId, String data) {
		this(type, messageId, data, System.currentTimeMillis());
	}
	
	public RmpPacket(short type, long messageId, String data, long timestamp) {
		setType(type);
		setMessageId(messageId);
		setData(data);
		m_timestamp = timestamp;
	}
	
	/**
	 * Builds a ready unsubscribe packet for this class
	 * containing the given information.
	 * 
	 * @param messageId - an id for the new message
	 * @param aspectName - name of aspect to unsubscribe too
	 */
	public static RmpPacket createUnsubscribePacket(long messageId, String aspectName) {
		// No interval field here: the aspect name follows the command directly.
		RmpPacket packet = new RmpPacket(
				RMP_SUBSCRIPTION,
				messageId,
				RmpCommands.UNSUBSCRIBE + aspectName);
		
		return(packet);
	}

	/**
	 * Builds a ready subscribe packet for this class
	 * containing the given information. 
	 * 
	 * @param messageId - an id for the new message
	 * @param aspectData - command and possible arguments indicating what to subscribe to
	 * @param updateInterval - interval for how often to be updated
	 */
	public static RmpPacket createSubscribePacket(long messageId, String aspectData, int updateInterval, boolean forceUpdate) {
		// Data: command, 10-character interval and flag, then aspectData; the aspect name thus
		// starts at offset 14.
		String data = RmpCommands.SUBSCRIBE + getIntervalAndUpdateString(updateInterval, forceUpdate) + aspectData;
		RmpPacket packet = new RmpPacket(RMP_SUBSCRIPTION, messageId, data);
		
		return(packet);
	}

	/**
	 * RMP interval is basically the first part of the interval=time (divided by ten) and the second is:
	 * <UL>
	 * <li>0 - Do not force update</li>
	 * <li>1 - Force update</li>
	 * </UL>
	 * @param updateInterval
	 * @param forceUpdate
	 * @return Interval string plus update interval string.
	 */
	public static String getIntervalAndUpdateString(int updateInterval, boolean forceUpdate) {
		// The default locale's number format with grouping off and at least 10 digits, e.g. 500
		// gives "0000000500".
		NumberFormat intervalStringFormat = NumberFormat.getNumberInstance();
		intervalStringFormat.setGroupingUsed(false);
		intervalStringFormat.setMinimumIntegerDigits(10);
		// Keeping the first nine digits divides by ten: 500 with force gives "0000000501", and 505
		// gives "0000000500". A negative interval's minus sign would take one of the nine
		// characters.
		return intervalStringFormat.format(updateInterval).substring(0,9) + (forceUpdate ? "1" : "0");
	}

	/**
	 * Creates an empty RmpPacket object.
	 *
	 */
	public RmpPacket() {
		
	}
	
	/**
	 * Creates a RmpPacket object from a complete, 'raw' packet.
	 * 
	 * @param pkg - A byte[] representation of a complete RMP Packet
	 */
	protected RmpPacket(byte[] pkg) {
		// The length field is not read here; callers check it before. The id and timestamp are
		// read out of field order, but each from its own offset.
		setType(NativeToolkit.getShortFromByteArray(pkg, PACKET_TYPE_POS));
		setTimestamp(NativeToolkit.getLongFromByteArray(pkg, PACKET_TIMESTAMP_POS));
		setMessageId(NativeToolkit.getLongFromByteArray(pkg, PACKET_ID_POS));		
		// Decoded with the platform default charset, as toBytes encodes it; both ends must agree
		// on it.
		setData(new String(pkg, PACKET_DATA_POS, pkg.length - PACKET_DATA_POS));
	}

	
	/**
	 * Returns a byte array representation of the RMP packet.
	 * 
	 * @return a byte array representation of the RMP packet
	 */
	public byte[] toBytes() {
		// The size counts encoded data bytes, not characters, e.g. a four-byte data string gives
		// 26.
		byte[] pkg = new byte[PACKET_DATA_POS + getData().getBytes().length];
		
		// The stated length covers the whole packet, the length field included.
		NativeToolkit.writeIntToByteArray(pkg.length, pkg, PACKET_LENGTH_POS);
		NativeToolkit.writeShortToByteArray(getType(), pkg, PACKET_TYPE_POS);
		NativeToolkit.writeLongToByteArray(getMessageId(), pkg, PACKET_ID_POS);
		NativeToolkit.writeLongToByteArray(getTimestamp(), pkg, PACKET_TIMESTAMP_POS);
		System.arraycopy(getData().getBytes(), 0, pkg, PACKET_DATA_POS, getData().getBytes().length);
		
		return pkg;
	}
	
    
    /**
     * Parses a byte array and returns a RmpPacket or
     * throws a ConnectionException if the bytes could
     * not be parsed into a RmpPacket.
     *  
     * @param buf A byte array containing a RMP packet.
     * @param withLengthHead If set, the length stated in the first four bytes
     *                       must match the length of the array.
     * @return A RmpPacket, constructed of the bytes <code>buf</code>.
     * @throws JRockitConnectionException Thrown if the bytes are not a valid packet.
     */
    public static RmpPacket parseBytes(final byte[] buf, boolean withLengthHead) throws JRockitConnectionException {
    	// Without withLengthHead the stated length is ignored; only the minimum size is checked.
    	final int packetLength = NativeToolkit.getIntFromByteArray(buf, PACKET_LENGTH_POS);
    
    	if(withLengthHead && packetLength != buf.length) 
            throw new JRockitConnectionException("Received packet has incorrect length");
    	
    	// Guarantees the full 22-byte header before the constructor reads fixed offsets.
    	if(buf.length < RmpPacket.PACKET_DATA_POS) 
    		throw new JRockitConnectionException("Received packet has incorrect format");

    	return new RmpPacket(buf);
    }
    
    /**
     * @return Returns the timestamp.
     */
    public long getTimestamp() {
        return m_timestamp;
    }
    
    /**
     * @param timestamp The timestamp to set.
     */
    private void setTimestamp(long timestamp) {
        this.m_timestamp = timestamp;
    }
	
    /**
     * A messages header and body is expected to be summarized in a single byte array.
     *  
     * @param buf A byte array containing a RMP packet.
     * @return A RmpPacket, constructed of the bytes <code>buf</code>.
     * @throws JRockitConnectionException Thrown if not a valid.
     */
	public static RmpPacket parseBytes(final byte[] buf) throws JRockitConnectionException {
		return parseBytes(buf, true);
	}
	
	/**
	 * Returns the packet type.
	 * 
	 * @return The packet type.
	 */
	public short getType() {
		return m_type;
	}
	
	/**
	 * Sets the packet type.
	 * 
	 * @param type Packet type to set.
	 */
	public void setType(short type) {
		this.m_type = type;
	}
	
	/**
	 * Returns the ID of the packet. This ID field is used for 
	 * back tracking a call. 
	 * 
	 * @return The ID of the packet.
	 */
	public long getMessageId() {
		return m_messageId;
	}
	
	/**
	 * Sets a new ID to be used while back tracking
	 * a call.
	 * 
	 * @param messageId The ID to set.
	 */
	public void setMessageId(long messageId) {
		this.m_messageId = messageId;
	}
	
	/**
	 * Get the data section of the packet. The data section is basically viewed as
	 * a string and should contain all of the data that want to be transferred. 
	 * This data is used in conjunction with the type of the packet so that it 
	 * can be determined how to fetch the data.
	 * 
	 * If you are looking for the result of an acknowledge -> getArgument().
	 * If you are looking for the aspect data of a query, command or result -> getAspectData().
	 * 
	 * @see RmpPacket
	 * 
	 * @return The data section of the packet.
	 */
	public String getData() {
		return m_data;
	}

	/**
	 * Separates the data field of the RmpPacket and returns the
	 * command. It is assumed that the first four letter of the 
	 * datafield of the packet consists of the four letters indicate the
	 * command. 
	 * 
	 * @see RmpCommands
	 * 
	 * @return The command string.
	 */
	public String getCommand() {
		// Data shorter than four characters throws StringIndexOutOfBoundsException, as do the
		// other fixed-offset getters.
		return this.getData().substring(0, COMMAND_LENGTH);
	}

	/**
	 * Checks if there is a argument to the command in the 
	 * Aspect field of the RmpPacket, i.e. if the aspect data
	 * is longer than the aspect name.
	 * 
	 * @return true if there is a argument to a command exists false otherwise.
	 */
	public boolean hasArgument() {
		// True when the aspect data runs past four characters.
		return this.getAspectData().length() > COMMAND_LENGTH;
	}
	
	/**
	 * Returns everything in the data field after the command.
	 * 
	 * @return The data following the command.
	 */
	public String getParameters(){
		return this.getData().substring(COMMAND_LENGTH);
	}
	
	/**
	 * Separates the data field of the RmpPacket and returns the
	 * aspect name with the constraint that the name has a length 
	 * of four. For subscribe packets the update interval is
	 * skipped.
	 *  
	 * @return An aspect name.
	 */
	public String getAspectName() {
		int index;
		// Subscribe data carries the 10-character interval between command and name: command at
		// 0-3, interval 4-13, name 14-17.
		if (getCommand().equals(RmpCommands.SUBSCRIBE)) {
			index = COMMAND_LENGTH + UPDATE_INTERVAL_LENGTH;
		} else {
			index = COMMAND_LENGTH;
		}
		return  this.getData().substring(index, (index + ASPECT_NAME_LENGTH));
	}
	
	/**
	 * Separates the data field of the RmpPacket and returns the
	 * aspect data in the constraint that the packet is in one of
	 * the query, command or resul states. 
	 * 
	 * @return All information about something in form of a string.
	 */
	public String getAspectData(){
		if (getCommand().equals(RmpCommands.SUBSCRIBE)) {
			return this.getData().substring(COMMAND_LENGTH + UPDATE_INTERVAL_LENGTH);
		}
		return this.getData().substring(COMMAND_LENGTH);
	}
	
	/**
	 * Separates the data field of the RmpPacket and returns
	 * what follows the command and the aspect name.
	 * 
	 * @return The argument string.
	 */
	public String getArgument(){
		// Fixed offset 8: after the four-character command and the four-character aspect name.
		return this.getData().substring(COMMAND_LENGTH + ASPECT_NAME_LENGTH);
	}
	
	/**
	 * Separates the data field of the RmpPacket and returns the
	 * update interval, parsed as an integer.
	 * 
	 * @return An integer.
	 */
	public int getUpdateInterval(){
		// Characters 4-13, e.g. "0000000501" parses as 501 and returns 500.
		final int updateInterval = Integer.parseInt(this.getData().substring(COMMAND_LENGTH, COMMAND_LENGTH + UPDATE_INTERVAL_LENGTH)); 
		return updateInterval / 10 * 10; // Drops the force update digit.
	}
	
	/**
	 * Separates the data field of the RmpPacket and returns the
	 * flag for force flush mecahnism. 
	 * 
	 * @return An boolean value indicating if an force update command has been issued.
	 */
	public boolean getForceUpdate()	{
		// The flag is the last interval character, at index 13; data of 13 characters or fewer
		// gives false rather than an exception.
		final int dataLength = COMMAND_LENGTH + UPDATE_INTERVAL_LENGTH - 1;
		String data = getData();
		if( data.length() <= dataLength )
		    return false;
		
		String flag = getData().substring(dataLength, dataLength + 1);
		return "1".equals(flag);
	}
	
	/**
	 * Sets the data part of the packet to 
	 * the string in the parameter.
	 * 
	 * @param data A string to be used as the data section.
	 */
	public void setData(String data) {
		this.m_data = data;
	}
  
    /**
     * Reads a defined number of bytes from input stream
     * and put it into the byte buffer, giving up after
     * MAX_WAIT_TIME milliseconds.
     * 
     * @param in Inputstream to read data from
     * @param buf Buffer to put data in
     * @param offset Offset from where to start reading data from
     * @param len Length of package
     * @return Amount of read bytes, or a negative value if the stream ended
     * @throws IOException
     */
    private static int readBytesFromInputStream(InputStream in, final byte[] buf, final int offset, final int len) throws IOException {
        int leftToRead = len;
    	int startPos = offset;
        
        // The deadline is checked only between reads; one blocking read can outlast it unless the
        // stream has its own timeout.
        long maxWaitTime = System.currentTimeMillis() + MAX_WAIT_TIME;
    	
        while(leftToRead > 0 && System.currentTimeMillis() < maxWaitTime) {
        	// With leftToRead above zero, read blocks for at least one byte, so the loop never
        	// spins on zero.
        	final int readThisTime = in.read(buf, startPos, leftToRead);
            
        	// End of stream returns the negative value even after a partial read, dropping the
        	// count so far.
        	if (readThisTime < 0) 
                return readThisTime;
            
        	leftToRead -= readThisTime;
            startPos += readThisTime;
        }
        
    	// Less than len when the deadline passed first, 0 if nothing arrived.
    	return len - leftToRead;
    }
    
	/**
	 * Creates a RmpPacket by parsing the input stream
	 * and returning the constructed packet. All 
	 * declared exceptions should be 
	 * caught since they are a kind of IOExceptions.
	 * 
	 * @param in Inputstream from where to parse the RMP packet.
	 * @param maxLength Max length of the packet.
	 * @return A fully parsed RmpPacket.
	 * @throws JRockitConnectionException Thrown if the RmpPacket format was corrupt.
	 * @throws JRockitConnectionLostException Thrown if a connection to the target was lost.
	 * @throws InterruptedIOException Thrown if a timeout occured while waiting for packet.
	 */
	public static RmpPacket readFromStream(InputStream in, final int maxLength) throws JRockitConnectionException, 
	                                                                                   JRockitConnectionLostException, 
	                                                                                   InterruptedIOException {
        // The header is read in full first because the body size comes from its length field.
        byte[] header = readPacketHeaderFromInputStream(in);
	    int length = NativeToolkit.getIntFromByteArray(header, PACKET_LENGTH_POS);
	    byte[] pkg;	    
	    
	    // A stated length is checked before any allocation, so a bad length can neither underrun
	    // the header nor allocate more than maxLength.
	    if(length < PACKET_DATA_POS) 
	        throw new JRockitConnectionException(
                    "Malformed RMP Packet: packet length is stated to be only " + 
                    length +
                    " bytes, but " + 
                    PACKET_DATA_POS +
                    " bytes was expected");
	    else if (length > maxLength)
		    throw new JRockitConnectionException("Received packet lager than max length. Incoming RmpPacket says it is "+length+". Max length for this read is "+maxLength+"!");
	    else if(length > PACKET_DATA_POS) {
            // Read the remaining part of the packet...
	    	int rest = length - PACKET_DATA_POS;
            // Sized from the stated length; the header is copied in and the body read after it.
            pkg = new byte[length];
	        System.arraycopy(header, 0, pkg, 0, PACKET_DATA_POS);
	    	
            int actualRead = 0;
	    	
	    	try {
                actualRead = readBytesFromInputStream(in, pkg, PACKET_DATA_POS, rest);
            } catch (IOException e) {
                // Any IOException here, a stream timeout included, becomes
                // JRockitConnectionException, unlike the header read, which passes timeouts on.
                throw new JRockitConnectionException("Unexpected connection error.", e); 
            }
            
            // -1 means the stream ended; a short count means MAX_WAIT_TIME ran out first.
            if (actualRead == -1) {
                throw new JRockitConnectionLostException("Connection closed."); 
            } else if (actualRead != rest) {
                throw new JRockitConnectionLostException("Connection unexpectedly closed."); 
            }
	    }
	    else
	        pkg = header;
	    
    	// A length of exactly 22 gives an empty data string; parseBytes checks the stated length
    	// against the array again.
    	return RmpPacket.parseBytes(pkg);
	}
	
	/**
     * Creates a RmpPacket by parsing the input stream
     * and returning the constructed packet. All 
     * declared exceptions should be 
     * caught since they are a kind of IOExceptions.
     * 
     * @param in Inputstream from where to parse the RMP packet.
     * @return A fully parsed RmpPacket.
     * @throws JRockitConnectionException Thrown if the RmpPacket format was corrupt.
     * @throws JRockitConnectionLostException Thrown if a connection to the target was lost.
     * @throws InterruptedIOException Thrown if a timeout occured while waiting for packet.
     */
    public static RmpPacket readFromStream(InputStream in) throws JRockitConnectionException, 
                                                                  JRockitConnectionLostException, 
                                                                  InterruptedIOException {
        // Limit of 10 * 1024 * 1024 = 10,485,760 bytes.
        return RmpPacket.readFromStream(in, MAX_PACKET_LENGTH);
    }

	/**
	 * Reads the packet header (everything before the data section)
	 * from the input stream.
	 * 
	 * @param in InputStream to read from
	 * @return Array holding the header bytes
	 * @throws InterruptedIOException if nothing was read before the timeout
	 * @throws JRockitConnectionLostException if the connection was closed
	 */
	private static byte[] readPacketHeaderFromInputStream(InputStream in)
				throws InterruptedIOException, JRockitConnectionLostException {

		// Always read the whole header
		byte[] header = new byte[PACKET_DATA_POS];

		int actualRead = 0;
	    try {
            actualRead = readBytesFromInputStream(in, header, PACKET_LENGTH_POS, PACKET_DATA_POS);
        } catch (InterruptedIOException timeoutException) {
            // Just pass the timeout exception to the caller.
        	throw timeoutException;
        } catch (IOException e) {
            throw new JRockitConnectionLostException("Connection unexpectedly closed.", e); 
        }
        
        if (actualRead == -1) {
        	throw new JRockitConnectionLostException("Connection closed.");
        } else if (actualRead == 0) { 
            throw new InterruptedIOException("Timeout waiting for RMP Packet");       
        } else if (actualRead != PACKET_DATA_POS){ 
        	throw new JRockitConnectionLostException("Connection unexpectedly closed.");
        }
        
        return header;
	}
	
	
	/**
	 * Since the packets updates will be sent over tcp a byte array
	 * is a good way to represent the package to be sent. All 
	 * declared exceptions should be 
	 * caught since they are a kind of IOExceptions.
	 * 
	 * @throws JRockitConnectionException if an IOError occurs while writing the packet.
	 */
	public void writeToStream(OutputStream out) throws JRockitConnectionException {
		try {
			byte[] pkg = this.toBytes();
			out.write(pkg);
			// Flushed so the whole packet leaves a buffered stream now rather than on the next
			// write.
			out.flush();
		} catch (IOException e) {
			throw new JRockitConnectionException("Error while sending RMP packet.", e);
		}
	}
	

	public String toString() {
	    
        return new StringBuffer().append("RmpPacket[Type: ")
            .append(getType())
            .append(", ID: ")
            .append(getMessageId())
            .append(", Data: ")
            .append(getData())
            .append("]")
            .toString();
	}

}
