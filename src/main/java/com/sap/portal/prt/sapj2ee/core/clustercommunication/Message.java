package com.sap.portal.prt.sapj2ee.core.clustercommunication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Cluster message: routing header plus payload. Wire form is a Java object stream with four ints
 * (emitter, type, length, offset), the listener target as UTF, then the payload bytes.
 */
public class Message implements Serializable {
	
	public static final int SEND_INFO_CLUSTER = 100;
	public static final int ANSWER_INFO_CLUSTER = 101;
	public static final int SEND_LOG_MESSAGE = 102;
	public static final int SEND_MESSAGE = 103;
	
	
	public static final int PRT_MESSAGE = 102;
    public static final int PRT_ANSWER_MESSAGE = 103;
    public static final int ANSWER_MESSAGE = 104;
    public static final int ANSWER_LOG_MESSAGE = 105;
    
    public static final int PING_REQUEST = 106;
    public static final int PING_RESPONSE = 107;  
    
    public final static int PRT_ERROR_MISMATCHVERSION = 108;
    public final static int PRT_ERROR_LISTENERTARGET = 109;
    public final static int PRT_ERROR_MESSAGE = 110;
    public final static int PRT_ERROR_CONNECTION = 111;
    public final static int PRT_ERROR_DOESNTEXISTS = 112;
    public final static int PRT_ERROR_ISSTOPPED = 113;
    public final static int PRT_ERROR_IDNOTFOUND = 114;
    

    //SAPJ2EEListener
    /*********************************
     * Error associated to the listener of SAPJ2EE Bridge and not to PRT
     * */
    public final static int SAPJ2EE_ERROR_DESTINATION_NOT_AVAILABLE = 115;// Error when the provider object return false{non-blocking false} or null{non-blocking true}
    public static final int SAPJ2EE_NO_LISTENER_ON_DESTINATION = 116;// Error when the reciever listener wasn't found
    public static final int SAPJ2EE_DESTINATION_LOST = 117;// Error when the relationship because of interruption
    public static final int SAPJ2EE_RESPONSE_TIMED_OUT = 118;
    
	protected byte[] mm_data;
	protected Integer mm_offset;
	/**
	 * Stays -1 unless the six-argument constructor or setIdEmitter sets it.
	 */
	protected Integer mm_idEmitter = new Integer(-1);
	protected Integer mm_length;
	protected Integer mm_msgTypeId;
	protected String mm_listenerTarget;
	
	/**
	 * Empty message: no data, offset and length 0, type SEND_INFO_CLUSTER.
	 */
	public Message(){
		mm_data = null;
		mm_offset = new Integer(0);
		mm_length = new Integer(0);
		mm_msgTypeId = new Integer(SEND_INFO_CLUSTER);
	}
	
	public Message(int msgTypeId, byte[] data, int offset, int length, String listenertarget) {
		mm_msgTypeId = new Integer(msgTypeId);
		mm_data = data;
		mm_offset = new Integer(offset);
		mm_length = new Integer(length);
		mm_listenerTarget = listenertarget;
	}
	
	public Message(int idemitter, int msgTypeId, byte[] data, int offset, int length, String listenertarget) {
		mm_idEmitter = new Integer(idemitter);
		mm_msgTypeId = new Integer(msgTypeId);
		mm_data = data;
		mm_offset = new Integer(offset);
		mm_length = new Integer(length);
		mm_listenerTarget = listenertarget;
	}	
	
	public byte[] getData(){
		return mm_data;
	}
	
	public int getOffset() {
		return mm_offset.intValue();
	}
	
	 
	
	public int getLength() {
		return mm_length.intValue();
	}
	
	
	public int getMsgTypeId() {
	    return mm_msgTypeId.intValue();
	}
	
	/**
	 * </p> Fonction statique centrale s'occupant de fabriquer la partie donnée d'un message à partir d'un tableau de bytes de la façon suivante
	 * <ul>
	 * <li>idEmitter(int)</li>
	 * <li>msgTypeId(int)</li>
	 * <li>length(int)</li>
	 * <li>offset(int)</li>
	 * <li>listenertarget(String en UTF8)</li>
	 * <li>messageSerialiaze(byte[])</li>
	 * </ul>
	 *
	 * @param bytes messages sérialisés à charger dans un objet de type Message
	 * @param offset différence de taille du tableau concernant le début réel du tableau
	 * @param length taille réelle du messages
	 * @return objet de type Message contenant le messages sérialisé, ou null si bytes est null
	 * @throws IOException "Content is empty" ou "Content is not a Message"
	 */
	static public Message fromBytes(byte[] bytes, int offset, int length) throws IOException {
		
		// Null input returns null; a zero-length array throws before any parsing.
		if ( bytes != null )
		    if ( bytes.length == 0)
		        throw new IOException("Content is empty [offset: "+offset+"][length: "+length+"]");
		    else {
			
				ByteArrayInputStream byteIn;
				ObjectInputStream objIn;
				int idEmitter;
				int msgTypeId;
				int length_, offset_;
				String listenerTarget;
				try {
					// Only bytes[offset, offset+length) are read.
					byteIn  = new ByteArrayInputStream( bytes, offset, length);
					objIn = new ObjectInputStream(byteIn);				
					idEmitter = objIn.readInt(); // idEmitter
					msgTypeId = objIn.readInt(); // msgTypeId
					length_ = objIn.readInt(); // longueur du message "utile"				
					offset_ = objIn.readInt(); // position de début du message "utile"
					listenerTarget = objIn.readUTF();
					// toByteArray writes this marker for a null target, so a real target with
					// exactly this text also comes back as null.
					if (listenerTarget.equals("___null___"))
						listenerTarget = null;
					// The payload length must lie between 0 and the outer length: a 50-byte buffer
					// whose header claims 80 is rejected before any allocation.
					if (length_ < 0 || length_ > length)
						throw new IOException("Invalid message length [" + length_ + "]");
					byte[] data = new byte[length_];
					
					// chargement du message "utile" correspondant
					int character = -1;
					int count = 0;
					// Reads exactly length_ bytes one by one; past the end read() returns -1,
					// and a truncated payload is rejected.
					for (int i=0; i<data.length; i++) {
						character = objIn.read();
						if (character < 0)
							throw new IOException("Truncated message [" + i + "/" + length_ + "]");
						data[i] = (byte)character;
					}
					// offset_ is kept only as a header value; data holds the payload starting at
					// index 0.
					Message msg = new Message(idEmitter,msgTypeId,data,offset_,length_,listenerTarget);
					return msg;
				} 
				catch(Exception cnfe) {
					throw new IOException("Content is not a Message [data : "+ new String(bytes)+ "][offset: "+offset+"][length: "+length+"]");
				}
			}
		else
		    return null;
	}
	
	public byte[] toByteArray() throws IOException {
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutputStream objOut = new ObjectOutputStream( byteOut );
			// Field order here must match the read order in fromBytes.
			objOut.writeInt(mm_idEmitter.intValue());
			objOut.writeInt(mm_msgTypeId.intValue());
			objOut.writeInt(mm_length.intValue());
			objOut.writeInt(mm_offset.intValue());			
			objOut.writeUTF( mm_listenerTarget == null ? "___null___" : mm_listenerTarget );		
			// Writes only the offset/length slice, which fromBytes gets back from index 0.
			// mm_data must not be null here.
			objOut.write( mm_data, mm_offset.intValue(), mm_length.intValue() );
			objOut.flush();
			objOut.close();
			return byteOut.toByteArray();
		}
		catch (IOException e) {
			throw e;
		}
	}
	
	public String getListenerTarget() {
		return mm_listenerTarget;
	}
	
	public String toString() {
		return "[Emitter " + mm_idEmitter +"] listener:" + this.mm_listenerTarget + " data: " + mm_data 
			+ " type: " + mm_msgTypeId + " length: " + mm_length + " offset: " + mm_offset;
	}
	
	public int getIdEmitter() {
		return mm_idEmitter.intValue();
	}
	
	public void setIdEmitter(int id){
		mm_idEmitter = new Integer(id);
	}

}
