/*
 * Runs a celebration effect. Once started, each move call advances a panel, moves pieces and small
 * stars, and spawns new ones along the border of an area inset from the screen edges. loadTextures
 * only queues the textures, and they get GL names once the texture manager loads them, so they
 * must be queued before drawing. draw renders pieces and stars with additive blending, then
 * restores the usual blend state. Nothing moves or draws until start, and reset clears both lists
 * and stops the effect.
 */
package com.cyrolia.puzzlesjigsaws.opengl.utils;

import android.opengl.GLES10;
import android.opengl.GLES11;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.R;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;
import com.cyrolia.puzzlesjigsaws.utils.Color;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

import java.util.Vector;

public class GeneradorEstrelletes {
	
	private int time;
	private boolean started;
	private final CGRect recorregut;
    private final Texture textureFicha;
    private final Texture textureEstrella;
	
	private final Vector<FinishFicha> fiches = new Vector<FinishFicha>();
	private final Vector<Estrelleta> estrelletes = new Vector<Estrelleta>();
	private final Vector<Color> colors = new Vector<Color>();
	private final GLFinishPanel finishPanel = new GLFinishPanel();
	
	public GeneradorEstrelletes(){
		colors.addElement(new Color(0.26666668f,0.5686275f,0.7176471f,1.0f));
		colors.addElement(new Color(0.7176471f,0.25490198f,0.54901963f,1.0f));
		colors.addElement(new Color(0.78039217f,0.25882354f,0.40392157f,1.0f));
		colors.addElement(new Color(0.8117647f,0.45882353f, 0.28235295f,1.0f));
		colors.addElement(new Color(0.8392157f,0.78039217f,0.24705882f,1.0f));
		colors.addElement(new Color(0.41568628f,0.65882355f,0.3647059f,1.0f));
		colors.addElement(new Color(0.3764706f,0.62352943f,0.95686275f,1.0f));
		
		// The margin is a tenth of the screen width on all four sides; with width 800 and height
		// 1280 the area is 80, 80, 640 by 1120.
		float marge = Constants.DEVICE_WIDTH / 10.0f;
	    this.recorregut = new CGRect(marge, marge, ((Constants.DEVICE_WIDTH - (marge * 2))), ((Constants.DEVICE_HEIGHT - (marge * 2))));
 	    this.textureFicha = new Texture(R.drawable.ficha_menu_3);
	    this.textureEstrella = new Texture(R.drawable.estrella_finish);
	
	}
	
	public void loadTextures(final TextureManager textureManager){
		textureManager.loadTexture(this.textureFicha);
		textureManager.loadTexture(this.textureEstrella);
		   finishPanel.loadTexture(textureManager);
	}
	
	public boolean move(){
		 if (started){
			 finishPanel.move();
			time++;    
			int index= 0;
			FinishFicha ficha;
			boolean huboMovimiento = false;          
			// Walking backwards keeps removals from skipping a piece, and a replacement appended
			// at the end is not moved again this tick.
			for(index= this.fiches.size()-1; index >=0; index--){
			    ficha = fiches.elementAt(index); 
			    int resultado;
			    resultado = ficha.move();
			    // Set as soon as any piece exists, so the result stays true while pieces remain.
			    huboMovimiento = true;
			    if (resultado == 1){
				    	fiches.remove(ficha);
				    	
			    }else if (resultado == 2){
			    	FinishFicha fichaNova = new FinishFicha(ficha.posicioX, ficha.posicioY, ficha.color);

			    	fiches.addElement(fichaNova);
			    	fiches.removeElement(ficha);
			    }
		    }
													
			 //muevo las estrelletes
			for(index= this.estrelletes.size()-1; index >=0; index--){

			    Estrelleta estrelleta = estrelletes.elementAt(index);
			    int result_move = estrelleta.move();
			    if (result_move == 1){
				    	this.estrelletes.remove(estrelleta);
			    }
			}
					
			//generar nueva ficha                
                        
			float x;
			float y;
			// Yields an index from 0 to size minus one into the color list.
			int colorIndex = (int) ((Math.random() * 1000)) % (this.colors.size()); //genero un indice sobre el cual escoger el color    	    	
			// time is incremented first, so spawning starts at 1 and walks the perimeter ten steps
			// a side: the edge at originY+sizeY with x rising, the right edge with y falling, the
			// edge at originY with x falling, then the left edge with y rising. With the area
			// above, time 23 gives x = 720 - 3*64 = 528, y = 80.
			if (time/10 == 0){

				x = ((float)((time%10) ))*this.recorregut.sizeX/10 + this.recorregut.originX;
				y = this.recorregut.sizeY + this.recorregut.originY;
			}else if (time/10 == 1){
				x = this.recorregut.sizeX + this.recorregut.originX;
				y = this.recorregut.sizeY + this.recorregut.originY - ((time%10))*this.recorregut.sizeY/10;  
			}else if (time/10 == 2){

				x =this.recorregut.originX + this.recorregut.sizeX -  ((time%10))*this.recorregut.sizeX/10; 
				y = this.recorregut.originY;
			}else if (time/10 == 3){
				x = this.recorregut.originX;
				y = this.recorregut.originY + ((time%10))*this.recorregut.sizeY/10; 
			}else{
				// From time 40 on nothing new spawns, but existing pieces and stars keep moving.
				return huboMovimiento;
													
			}
			
			// About one tick in three drops five pieces of one color at the perimeter point.
			if ((int) (Math.random() * 1000) %3 == 0 ){
				for (int i = 0; i < 5; i++){

					ficha = new FinishFicha(x, y, this.colors.elementAt(colorIndex));    					
					fiches.addElement(ficha);
					huboMovimiento = true;
				}
			}

			if ((int) (Math.random() *1000) % 5 == 0){

				// About one tick in five adds a star at a random point; the random range is 0 to
				// 1000, so x stays below originX plus the smaller of sizeX and 1000.
				x = ((float)Math.random() * 1000) % ((int) this.recorregut.sizeX)+ this.recorregut.originX;
				y = ((float)Math.random() * 1000) % ((int) this.recorregut.sizeY)+ this.recorregut.originY;

				Estrelleta estrelleta = new Estrelleta(x,y, this.colors.elementAt(colorIndex));

				estrelletes.addElement(estrelleta);
				huboMovimiento = true;
			}
			return huboMovimiento;

		 }else{		
			 return false;
		 }
	}
	
	public void draw(){
	    
		if (started){
		    finishPanel.draw();
		    //Activar el color blending
		    GLES10.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE);
		    GLES11.glTexEnvi(GLES10.GL_TEXTURE_ENV, GLES11.GL_COMBINE_RGB, GLES10.GL_MODULATE);
	    	
		    //DIBUJO LAS FICHAS
		    GameClass.getInstance().textureManager.bindTexture(textureFicha.getIdTexture());
		    int index = 0;
		    for(index= 0; index < this.fiches.size(); index++){
			    FinishFicha ficha = fiches.elementAt(index);
			    ficha.draw();
		    }   
	    	
		    //DIBUJO LAS ESTRELLETES
	    	GameClass.getInstance().textureManager.bindTexture(textureEstrella.getIdTexture());
			for(index= 0; index < this.estrelletes.size(); index++){
			    Estrelleta estrelleta = estrelletes.elementAt(index);
			    estrelleta.draw();
			}

			//Devolvemos el estado normal al Blending i el Env
			GLES10.glBlendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);
			GLES11.glTexEnvi(GLES10.GL_TEXTURE_ENV, GLES11.GL_COMBINE_RGB, GLES10.GL_REPLACE);

			//Reseteamos el color a blanco
			GLES10.glColor4f(1, 1, 1, 1);
		}    	
	}

	public void start(){
		this.started = true;
		this.time = 0;
		finishPanel.start();

	}

	public void reset(){
	   	 this.time = 0;
	   	 this.started = false;
	   	 fiches.clear();
	   	 this.estrelletes.clear();

	}
}
