/*
 * Describes one image source, a drawable resource id or a file path, together with the GL texture
 * name it was given. The value -1 marks no resource and not loaded.
 */
package com.cyrolia.puzzlesjigsaws.opengl.utils;

public class Texture {
	private int resourceId;
	private String resourcePath;
	private int idTexture;
	
	
	public Texture(String _filePath){
		this.resourceId = -1;
		this.idTexture = -1;
		this.resourcePath = _filePath;
		
		
	}
	
	
	public Texture(){
		this.resourceId = -1;
		this.idTexture = -1;
		this.resourcePath = null;
	}
	
	public Texture(int _resourceId){
		this.resourceId = _resourceId;
		this.resourcePath = null;
		this.idTexture = -1;
	}
	
	
	public boolean isFromResources(){
		return this.resourceId != -1;
	}


	public int getResourceId() {
		return resourceId;
	}


	public String getResourcePath() {
		return resourcePath;
	}
	
	public void setResourcePath(final String _filePath){
		this.resourcePath = _filePath;
		this.resourceId = -1;
		// Changing the source drops the GL name, so the texture has to be loaded again.
		this.idTexture = -1;
	}
	
	public void setIdTexture(final int _idTexture){
		this.idTexture = _idTexture;
	}
	
	public void setIdResource(final int _idResource){
		this.resourceId = _idResource;
		this.resourcePath = null;
		this.idTexture = -1;
	}
	
	

    public int getIdTexture() {
    	return this.idTexture;
    }
    
    
    @Override
    public boolean equals(final Object object) { 
    	boolean equal = false;
        if (object != null) {
        	   // Two textures match when they share a resource id other than -1 or the same
        	   // non-empty path; the GL name is not compared.
        	   final Texture w = (Texture) object; 
               equal = (this.getResourceId() != -1 && this.getResourceId() == w.getResourceId())
               || (this.getResourcePath() != null && !this.getResourcePath().equals("") && this.getResourcePath().equals(w.getResourcePath()));
           
          
        }        
        return equal;
    }
	
	

}
