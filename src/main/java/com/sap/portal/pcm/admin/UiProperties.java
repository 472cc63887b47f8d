package com.sap.portal.pcm.admin;

/**
 * This class describes the UI Properties that are needed to integrate a UI for a capability into the
 * AdminUI
 */
public class UiProperties
{
    protected boolean  m_embedPropertyEditor;
    protected boolean  m_showContorlPanel;
    
    /**
     * The PcmUri objects are held by reference. Changes made through their setters after
     * construction show up here.
     */
    protected PcmUri m_uiUri;
    protected PcmUri m_controlPanelUri;

	/**
	 * Constructor for the UiProperties Class.
	 * 
	 * @param uiUri
	 *           Uri to access the UI.
	 */
	public UiProperties( PcmUri uiUri )
	{
		// This is the single-argument form: there is no control panel URI, the property editor is
		// not embedded, and the control panel is hidden.
		this( uiUri, null, false, false );
	}	
    /**
     * Constructor for the UiProperties Class.
     * 
     * @param uiUri Uri to access the UI.
     * @param controlPanelUri
     * @param embedPropertyEditor 
     * @param showControlPanel
     */
    public UiProperties(PcmUri uiUri,                            
                        PcmUri controlPanelUri,
                        boolean embedPropertyEditor,
                        boolean showControlPanel)
    {
        // uiUri has no setter, so it is fixed once the object is built. The other three values go
        // through their setters.
        this.m_uiUri = uiUri;       
        setControlPanelUri( controlPanelUri);
        setEmbedPropertyEditor(embedPropertyEditor);
        setShowControlPanel(showControlPanel);
     }
    public void setEmbedPropertyEditor( boolean embedPropertyEditor )
    {
        this.m_embedPropertyEditor = embedPropertyEditor;
    }
    
    public void setShowControlPanel(boolean shoControlPanel)
    {
        this.m_showContorlPanel = shoControlPanel;
    }
    public void setControlPanelUri( PcmUri controlPanelUri )
    {
        this.m_controlPanelUri = controlPanelUri;
    } 
    
    public PcmUri getUiUri()
    {
        return this.m_uiUri;
    }
    
    public PcmUri getControlPanelUri()
    {
        return m_controlPanelUri;
    }
       
    /**
     * @return Returns whether the property editor is embedded.
     */
    public boolean getEmbedPropertyEditor()
    {
        return this.m_embedPropertyEditor;
    }
  
	/**
	 * @return Returns whether the control panel is shown.
	 */
    public boolean getShowControlPanel()
    {
        return this.m_showContorlPanel;
    }
 
}
