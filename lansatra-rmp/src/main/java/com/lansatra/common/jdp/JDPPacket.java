/*
 * Holds a management server address and port and converts them to and from bytes. encode writes
 * the pair as one length-prefixed modified UTF-8 string of the form !address!port. decode, which
 * the byte-array constructor calls, reads that string back. equals and hashCode both work on the
 * address:port text.
 */
package com.lansatra.common.jdp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

public class JDPPacket
{
    /**
     * Splits the payload fields, so an address containing this character would be cut apart by
     * decode.
     */
    private static final char DELIMITER = '!';

    private String m_address;
    private int m_port;

    public static final int DEFAULT_PORT = 7095;
    public static final String DEFAULT_ADDRESS = "232.192.1.212";


    public JDPPacket(byte byteArr[])
    {
        decode(byteArr);
    }

    public JDPPacket(String address, int port)
    {
        m_address = address;
        m_port = port;
    }

    public void decode(byte[] data)
    {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);
        String payload = null;

        // A short or malformed buffer ends here with a null address and port 0, so a later encode
        // returns null.
        try { payload = dis.readUTF(); }
        catch(IOException e) { m_address = null; m_port = 0; return; }

        StringTokenizer strTok = new StringTokenizer(payload, String.valueOf(DELIMITER), false);

        // Tokens are taken as address then port, so if a payload holds several pairs, the last
        // pair wins.
        while(strTok.hasMoreTokens())
        {
            setAddress(strTok.nextToken());

            // A non-numeric port becomes 0, which marks the packet incomplete.
            try { setPort(Integer.parseInt(strTok.nextToken())); }
            catch(NumberFormatException nfe) { setPort(0); }
        }
    }

    public byte[] encode()
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        // A packet with no address or with port 0 is not encoded, and the caller gets null.
        if(!isComplete()) return null;

        try
        {
            dos.writeUTF(new StringBuffer().append(DELIMITER)
                                           .append(getAddress())
                                           .append(DELIMITER)
                                           .append(String.valueOf(getPort())).toString());
            dos.flush();
        }
        catch(IOException e) { return null; }

        return bos.toByteArray();
    }

    public String getAddress() { return m_address; }
    public int getPort()       { return m_port;    }

    private void setAddress(String address) { m_address = address; }
    private void setPort(int port)          { m_port = port;       }
    private boolean isComplete()
    {
        return (m_address != null && m_port != 0);
    }


    public String toString()
    {
        return new StringBuffer().append("JDPPacket - ManagementServer exist at ").append(getAddress()).append(":").append(getPort()).toString();
    }

    public String getCanonicalName()
    {
        return new StringBuffer().append(getAddress()).append(":").append(getPort()).toString();
    }

    /**
     * Two packets are equal when their address:port text matches. An argument that is not a
     * JDPPacket fails the cast and gives false.
     */
    public boolean equals(Object arg)
    {
        if(arg == this) return true;

        try
        {
            return (getCanonicalName().equals(((JDPPacket)arg).getCanonicalName()));
        }
        catch (ClassCastException cce)
        {
            return false;
        }
    }

    /**
     * Built from the same text as equals, so equal packets get equal hash codes.
     */
    public int hashCode()
    {
        return getCanonicalName().hashCode();
    }

}
