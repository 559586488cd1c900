/*
 * Gives textures GL names through two queues. loadTexture and unLoadTexture only record requests,
 * while loadLoop and removalLoop do the GL work, so those loops must run on the thread that owns
 * the GL context. Texture objects with the same resource id or path share one GL name, and that
 * name is deleted only when its last holder is unloaded. The manager also caches the active unit,
 * the client unit and the bound textures to skip repeated GL calls. After a context loss,
 * reloadAllTextures requeues everything so the next loadLoop uploads it again.
 */
package com.cyrolia.puzzlesjigsaws.opengl.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES10;
import android.opengl.GLES11;
import android.opengl.GLUtils;

import com.cyrolia.puzzlesjigsaws.MyApplication;
import com.cyrolia.puzzlesjigsaws.R;
import com.cyrolia.puzzlesjigsaws.utils.ImageTransform;

import java.util.ArrayList;

public class TextureManager {

   /**
    * Last texture bound on GL_TEXTURE0; idTexturaChanel2 holds the one for every other unit, which
    * all share that single slot. -1 means unknown and forces the next bind.
    */
   private int idTexturaChanel1 = -1;
   private int idTexturaChanel2 = -1;
   
   private int activeTexture = -1;
   private int clientActiveTexture = -1;
   
   
   /**
    * textures holds loaded entries, possibly several per GL name; the other two lists hold pending
    * requests.
    */
   private final ArrayList<Texture> textures = new ArrayList<Texture>();
   private final ArrayList<Texture> texturesToLoad = new ArrayList<Texture>();
   private final ArrayList<Texture> texturesToUnLoad = new ArrayList<Texture>();
   
   public TextureManager(){

   }
    

   public void reload(){
      
      reloadAllTextures();
   }


   private static int newTextureID(){
      //me creo una variable para guardarme las ids de las TEXTURAS
      final int[] temp = new int[1];
      GLES10.glGenTextures(1, temp, 0);
      return temp[0];


   }
   
   /**
    * For a lost GL context: every loaded texture goes back to the load queue with id -1, order
    * kept by inserting at 0 while walking backwards. The active units are forgotten, so the next
    * request for either reaches GL.
    */
   synchronized void reloadAllTextures()
   {
      //devulevo todas las texturas a la lista de que hay que cargarlas
      for(int i = textures.size() -1; i >= 0; i--) {
         Texture texturaActual = textures.get(i); 
         texturaActual.setIdTexture(-1);
         texturesToLoad.add(0, texturaActual);
         textures.remove(i);
      }
      textures.clear();
      idTexturaChanel1 = -1;
      idTexturaChanel2 = -1;

      activeTexture = -1;
      clientActiveTexture = -1;
   }
   
   public void setClientActiveTexture(int client){
      if  (client != clientActiveTexture){
         clientActiveTexture = client;
         GLES10.glClientActiveTexture(client);
      }
   }
   
   /**
    * Calls GL only when the unit changes; the cached value decides which bind slot bindTexture
    * uses.
    */
   public void setActiveTexture(final int tex){
      if (tex != activeTexture){
         activeTexture = tex;
         GLES10.glActiveTexture(tex);
      }
   }
   
   public void bindTexture(final int idTexture){
      // Until a unit is set, activeTexture is -1 and binds go to the second slot. With GL_TEXTURE0
      // active and id 5 already bound, binding 5 again makes no GL call.
      if (activeTexture == GLES10.GL_TEXTURE0){
         if (this.idTexturaChanel1 != idTexture){
            this.idTexturaChanel1 = idTexture;
            GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, this.idTexturaChanel1);
         }
      }else if (this.idTexturaChanel2 !=idTexture){
         this.idTexturaChanel2 = idTexture;
         GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, this.idTexturaChanel2);
      }         
   }
   
   public void unLoadTexture(Texture texture){
      if (texture !=null)
         texturesToUnLoad.add(texture);
   }
   
   public void removalLoop() {  
      if (texturesToUnLoad.size() > 0){
         for (int i = texturesToUnLoad.size() -1; i>=0; i--){
            Texture actualTexture = texturesToUnLoad.get(i);                
            // Cuantas texturas apuntan a la misma textura en memoria?
            int num = 0;                
            // Counts loaded entries holding the same GL name, and the name is freed only when this
            // texture is the sole holder. For two textures of one resource sharing name 7, the
            // first unload counts 2, keeps the name and leaves the list; the second then counts 1
            // and deletes it. A texture not in the list counts 0 and frees nothing.
            for (Texture aux : textures){                

               if (aux.getIdTexture() != -1 && actualTexture.getIdTexture() == aux.getIdTexture()){
                  ++num;
               }
            }
            if (num == 1 && actualTexture.getIdTexture() != -1){ 
               // borro del array de GL solo si una sola apunta a el
               int[] temp = new int[] { actualTexture.getIdTexture() };
               GLES10.glDeleteTextures(1, temp, 0);
            }
            // me la borro de de textures y de texturesAStackToUnLoad
            actualTexture.setIdTexture(-1);
            // Removed by identity: Texture.equals would match another entry with the same
            // resource id or path.
            texturesToUnLoad.remove(i);
            for (int j = 0; j < textures.size(); j++){
               if (textures.get(j) == actualTexture){
                  textures.remove(j);
                  break;
               }
            }
         }
      }   

   }
   
   public void loadTexture(Texture texture){
      texturesToLoad.add(texture);
   }

   public void loadLoop(){

      if (texturesToLoad.size()>0){
         for (int i = texturesToLoad.size() -1; i >= 0; i--) {
            Texture actualTexture = texturesToLoad.get(i); 
            // Me recorro la lista buscando que ya se encuentra cargada..
            boolean trobat = false;
            
            // A loaded entry with the same resource id or path means the image is already in GL,
            // so the new texture takes that name instead of uploading again.
            for (int j = 0; j < textures.size() && !trobat; j++){
               Texture aux = textures.get(j); 
               
               if (aux.getIdTexture() !=-1){

                  if (actualTexture.getResourceId() != -1 && actualTexture.getResourceId() == aux.getResourceId()){
                     // Ya se encuentra cargada en memo
                     actualTexture.setIdTexture(textures.get(textures.indexOf(actualTexture)).getIdTexture());
                     textures.add(actualTexture);
                     trobat = true;

                  }else if (actualTexture.getResourcePath() != null && actualTexture.getResourcePath().equals(aux.getResourcePath())){
                     actualTexture.setIdTexture(textures.get(textures.indexOf(actualTexture)).getIdTexture());
                     textures.add(actualTexture);
                     trobat = true;
                  }
               }
            }            
            if (!trobat){

               // A texture that already has a name is listed as it is; a failed load leaves -1 and
               // is still listed.
               if (actualTexture.getIdTexture() == -1){
                  int newIdTex = -1;
                  if (actualTexture.isFromResources()){
                     newIdTex = loadTexture(actualTexture.getResourceId());
                  }else{
                     newIdTex = loadTextureFromUri(actualTexture.getResourcePath());
                  }              
                  actualTexture.setIdTexture(newIdTex);                 
               }               
               textures.add(actualTexture);              
            }          
            // Removing by index while walking backwards keeps the lower indices valid.
            texturesToLoad.remove(i);

         }
      }      
      
   }

   
   private int loadTexture(final int imageID){
      BitmapFactory.Options options = new BitmapFactory.Options();
      // With inScaled off, the bitmap keeps its pixel size instead of being scaled for screen
      // density.
      options.inScaled = false;
      Bitmap bmp = BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(), imageID, options);
      bmp = resizeBitmapIfNecessary(bmp);
      int id = -1;
      //carrego la textura si la he podido treure del BITMAP
      if (bmp != null) {
         id = newTextureID();
         // The bind below changes the current unit's binding, so both cached slots are marked
         // unknown.
         this.idTexturaChanel1 = -1;
         this.idTexturaChanel2 = -1;            
         GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, id);                      
         GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, bmp, 0);            
         GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_S,  GLES10.GL_CLAMP_TO_EDGE);
         GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_T,  GLES10.GL_CLAMP_TO_EDGE);
         
         
         // Only these two resources get mipmaps and a mipmapped minifying filter; every other
         // texture uses nearest filtering without mipmaps.
         if (imageID == R.drawable.masks || imageID == R.drawable.cochin_font ){
        	 GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP,  GLES10.GL_TRUE);
        	 
        	 GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER,  GLES10.GL_NEAREST);
             GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER,  GLES10.GL_LINEAR_MIPMAP_NEAREST);

             
 	     
            int level = 0;
            int height = bmp.getHeight();
            int width = bmp.getWidth();
            
            // Level 0 is already uploaded, and each pass halves both sides and uploads the next
            // level, stopping once either side reaches 1. A 256 by 64 bitmap gives levels 0 to 6,
            // the last being 4 by 1. Each smaller copy replaces the previous one, which is
            // recycled.
            while (height >= 1 || width >= 1) {
            	
                //Asignar el nivel actual del mipmap al bitmap
            	if (level!=0){
            		  GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, level, bmp, 0);
            	}
              
                if(height == 1 || width == 1) {
                    break;
                }
                //Generar el siguiente nivel del mipmap                
                level++;
                height /= 2;
                width /= 2;
                
                Bitmap bitmap2 = Bitmap.createScaledBitmap(bmp, width, height, true);

                //Liberar recursos
                bmp.recycle();
                bmp = bitmap2;
            }
         	
         }else{
        	
            GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER,  GLES10.GL_NEAREST);
            GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER,  GLES10.GL_NEAREST);            
            GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP,  GLES10.GL_FALSE);
 	     }
         
         
         //Liberar recursos
         bmp.recycle();     
      }
      return id;
   }
   

   
   
   int loadTextureFromUri(String uri){
	   int id = -1;
	   try{
		   BitmapFactory.Options options = new BitmapFactory.Options();
		   options.inScaled = false;
		   Bitmap bmp = BitmapFactory.decodeFile(uri, options);
		   bmp = resizeBitmapIfNecessary(bmp);
		   if (bmp != null) {
	         id = newTextureID();
	         this.idTexturaChanel1 = -1;
	         this.idTexturaChanel2 = -1;
	         GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, id);                      
	         
	         GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, bmp, 0);            
	         GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_S,  GLES10.GL_CLAMP_TO_EDGE);
	         GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_T,  GLES10.GL_CLAMP_TO_EDGE);
	         GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER,  GLES10.GL_NEAREST);
	         GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER,  GLES10.GL_NEAREST);            
	         GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP,  GLES10.GL_FALSE);
	         bmp.recycle();     
	      }
	      // Any exception returns the id reached so far, which is -1 if it failed before a name
	      // was generated.
	      return id;
	   }catch(Exception ex){
		   return id;
	   }
  
   }
   static int getNextPowerOfTwoValue(final int x){
  	  // The listed powers of two are kept, and any other value becomes the power of two above
  	  // floor(log2 x), so 300 becomes 512 and 1000 becomes 1024.
  	  if (x!=16 && x!=32 && x!=64 && x!=128 && x!=256 &&  x!=512 && x!=1024 && x!=2048 ){
  		  double aux = Math.pow(2, Math.floor(Math.log(x) / Math.log(2)) + 1);
  		  if (aux == x) return x;
  		  else return (int) aux;
  	  }else
  	 	 return x;
   }

   private Bitmap resizeBitmapIfNecessary(Bitmap b) {
      if (b == null) return null;
      int h = b.getHeight(); 
      int w = b.getWidth();
      int[] MAX_TEX = new int[1]; 
      		
      GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, MAX_TEX,0);
      // Each side is rounded up to a power of two, then capped at 1024, or at 512 when GL reports
      // a maximum below 1024, so a 600 by 300 bitmap becomes 1024 by 512. The original is recycled
      // only when a resized copy replaces it.
      h = getNextPowerOfTwoValue(h);
      w = getNextPowerOfTwoValue(w);
      
      //limito el tamaño a 1024, o a 512 si la GPU no admite 1024
      if (MAX_TEX[0] >= 1024){
    	  if (h > 1024) h = 1024;
    	  if (w > 1024) w = 1024;
      }else{
    	  if (h > 512) h = 512;
    	  if (w > 512) w = 512;
      }
      
      //si el tamaño de la textura no coincide con el del bitmap, le hago un resize
      if ( h != b.getHeight() || w != b.getWidth()) {
         Bitmap resized = ImageTransform.resizeBitmap(b, h, w);
         b.recycle();
         return resized;
      }
      return b;
   }

}
