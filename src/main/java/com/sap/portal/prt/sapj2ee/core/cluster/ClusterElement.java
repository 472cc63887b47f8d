package com.sap.portal.prt.sapj2ee.core.cluster;

import com.sap.portal.prt.sapj2ee.api.cluster.IPRTClusterElement;
import com.sap.portal.prt.sapj2ee.bridge.IPRTBridgeVersion;
import com.sap.portal.prt.sapj2ee.bridge.PRTBridgeVersion;

/**
 * Représente chaque démon dans le cluster.
 */
public class ClusterElement implements IPRTClusterElement{

	/**
	 * Every constructor ends up in the seven-argument one. Core version, OS name and bridge
	 * version stay null and the three flags stay false unless a longer constructor or a setter
	 * sets them.
	 */
	private String mm_name;
	private int mm_id;
    private int mm_groudId;
    private String mm_address;
    private String mm_ip;
	private byte mm_state;
	private int mm_port;
	private String mm_coreVersion = null;
	private String mm_osname = null;
	private PRTBridgeVersion mm_prtbridgeversion = null;
	private boolean mm_primaryElement = false;
	private boolean mm_memoryElement = false;
	private boolean mm_dispatcher = false;

	
	/**
	 * Placeholder element: "n.a" for the text fields, -1 for id and group id, port 0, state 0.
	 */
	public ClusterElement() {
		mm_name = "n.a";
		mm_id = -1;
		mm_address = "n.a";
		mm_ip = "n.a";
		mm_port = 0;
		mm_groudId = -1;
	}
	
	/**
	 * 
	 * @param id unique id identifying a dispatcher
	 * @param name machine name where the dispatcher is launched
	 * @param address address or ip address where the dispatcher is launched
	 * @param port port dedicated to the remote admin and receiving the clusterJoin request
	 * @param state state of the dispatcher
	 */
	public ClusterElement(int id, int groupId, String name, String address, String ip,int port, byte state) {
		super();
		mm_id = id;
		mm_groudId = groupId;
		mm_name = name;
		mm_address = address;

		mm_ip = ip;
		mm_port = port;
		mm_state = state;
	}
	
	/**
	 * Constructeur
	 * @param id
	 * @param groupId
	 * @param name
	 * @param address
	 * @param ip
	 * @param port
	 * @param state
	 * @param isDispatcher true if the element is a dispatcher otherwise false
	 */
	public ClusterElement(int id, int groupId, String name, String address,
			String ip, int port, byte state, boolean isDispatcher) {
		// Each longer overload calls the one with one parameter fewer and sets one more field.
		this(id, groupId, name, address, ip, port, state);
		this.mm_dispatcher = isDispatcher;
	}
	
	/**
	 * Constructor which takes account the version of the core
	 * @param id
	 * @param groupId
	 * @param name
	 * @param address
	 * @param ip
	 * @param port
	 * @param state
	 * @param isDispatcher
	 * @param coreversion
	 */
	public ClusterElement(int id, int groupId, String name, String address,
			String ip, int port, byte state, boolean isDispatcher, String coreversion){
		this(id, groupId, name, address, ip, port, state, isDispatcher);
		this.mm_coreVersion = coreversion;
	}
	
	public ClusterElement(int id, int groupId, String name, String address,
			String ip, int port, byte state, boolean isDispatcher, String coreversion, String osname){
		this(id, groupId, name, address, ip, port, state, isDispatcher, coreversion);
		this.mm_osname = osname;
	}
	
	public ClusterElement(int id, int groupId, String name, String address,
			String ip, int port, byte state, boolean isDispatcher, String coreversion, String osname, PRTBridgeVersion prtbridgeversion){
		this(id, groupId, name, address, ip, port, state, isDispatcher, coreversion, osname);
		this.mm_prtbridgeversion = prtbridgeversion;
	}
    
   
	/**
	 * Constructeur
	 * @param id
	 * @param groupId
	 * @param name
	 * @param address
	 * @param ip
	 * @param port
	 * @param state
	 * @param isDispatcher
	 * @param primaryElement
	 */
	public ClusterElement(int id, int groupId, String name, String address, String ip, int port,byte state, boolean isDispatcher, boolean primaryElement)
	{
		// Chains to the dispatcher constructor, so versions and OS name stay null when
		// primaryElement is given.
		this(id, groupId, name, address, ip, port, state, isDispatcher);
		this.mm_primaryElement = primaryElement;
	}


	public String getName() {
		return this.mm_name;
	}

	public void setName(String name) {
		this.mm_name = name;

	}

	/**
	 * Changing the id of an element already held by a ClusterContext does not re-key it; the table
	 * still finds it under the old id.
	 */
	public void setId(int id) {
		this.mm_id = id;

	}

	public int getId() {

		return mm_id;
	}

	public void setAddress(String address) {
		this.mm_address = address;

	}

	public String getAddress() {

		return mm_address;
	}

	public void setIp(String ip) {
		this.mm_ip = ip;

	}

	public String getIp() {

		return mm_ip;
	}
	/**
	 * @see com.sap.portal.prt.sapj2ee.api.cluster.IPRTClusterElement#setPort(int)
	 */
	public void setPort(int newMm_port) {
		this.mm_port = newMm_port;
	}

	/**
	 * @see com.sap.portal.prt.sapj2ee.api.cluster.IPRTClusterElement#getPort()
	 */
	public int getPort() {

		return mm_port;
	}
	
	/**
	 * No constructor sets this flag; only setMemoryElement does.
	 */
	public boolean isMm_memoryElement() {
		return mm_memoryElement;
	}
	
	/**
	 * ClusterContext.getIDClusterElementsWithoutDispatcher leaves out elements for which this
	 * returns true.
	 */
	public boolean isDispatcher(){
		return mm_dispatcher;
	}
	
	/**
	 * @return cluster element infos
	 */
	public String toString(){
		// Group id, state, versions, OS name and the memory flag are not included.
		String str = "id: "+mm_id+" / name: "+mm_name+" / address: "+mm_address+" / ip: "+mm_ip+" / port: "+mm_port+" / dispatcher: "+mm_dispatcher + " / primaryElement: "+mm_primaryElement;
		return str;
	}
	
	
	/**
	 * @return a string corresponding to the core version
	 */
	public String getCoreVersion(){
		return this.mm_coreVersion;
	}
	
	/**
	 * Returns the same field as getOsname().
	 */
	public String getOSName(){
		return this.mm_osname;
	}
	
	/**
	 * Returns the same object as getPrtbridgeversion(), typed as the interface.
	 */
	public IPRTBridgeVersion getPRTBridgeVersionManifest(){
		return this.mm_prtbridgeversion;
	}

	/**
	 * @return Returns the mm_groudId.
	 */
	public int getGroupId() {
		return this.mm_groudId;
	}

	/**
	 * @return Returns the mm_osname.
	 */
	public String getOsname() {
		return mm_osname;
	}

	/**
	 * @return Returns the mm_prtbridgeversion.
	 */
	public PRTBridgeVersion getPrtbridgeversion() {
		return mm_prtbridgeversion;
	}

	/**
	 * @return Returns the mm_state.
	 */
	public byte getState() {
		return mm_state;
	}

	public void setCoreVersion(String string) {
		mm_coreVersion = string;
		
	}

	public void setDispatcher(boolean b) {
		mm_dispatcher = b;
		
	}

	public void setGroudId(int i) {
		mm_groudId = i;
		
	}

	public void setMemoryElement(boolean b) {
		mm_memoryElement = b;
		
	}

	public void setPrimaryElement(boolean b) {
		mm_primaryElement = b;
		
	}

	

	public void setPrtbridgeversion(PRTBridgeVersion version) {
		mm_prtbridgeversion = version;
		
	}

	public void setState(byte b) {
		mm_state = b;
		
	}

}
