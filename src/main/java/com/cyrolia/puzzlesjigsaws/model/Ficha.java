/*
 * Models one jigsaw piece: its grid cell, its current board position and rotation, and the
 * textured geometry that the constructor builds as twelve vertices carrying both image and
 * edge-mask coordinates. The methods read shared game state through the GameClass singleton. Up to
 * 4000 ms of game time a piece is drawn at its animation position, which moureAnimacioInicial
 * eases between the solved and scattered spots; after that it is drawn at posicioX/posicioY.
 * Dragging needs over() to record the grab offset before moure() uses it, and rotation needs
 * iniciarRotacio() to set the pivot before rotar() steps by 10 degrees. encaixa reports snapping
 * against a neighbour through an Encaixador.
 */
package com.cyrolia.puzzlesjigsaws.model;

import android.graphics.RectF;
import android.opengl.GLES10;
import android.opengl.GLES11;
import android.util.FloatMath;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;
import com.cyrolia.puzzlesjigsaws.utils.Constants;
import com.cyrolia.puzzlesjigsaws.utils.Costats;
import com.cyrolia.puzzlesjigsaws.utils.Encaixador;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class Ficha {
	/**
	 * Interleaved vertex data: x,y in the puzzle image as fractions of its full size, then u,v in
	 * a 4x4 atlas of edge shapes, giving a 16-byte stride.
	 */
	private FloatBuffer textureCoords;
	/**
	 * Shares memory with textureCoords but starts at float 2, so with the same 16-byte stride it
	 * reads only the atlas coordinates.
	 */
	private FloatBuffer textureMask;
	
	public Costats costats;
	short coordenadaX;
	short coordenadaY;
	/**
	 * Degrees; rotar() keeps it in 0..350 in steps of 10.
	 */
	private short rotacio;
	public float posicioX;
	public float posicioY;
	/**
	 * Solved spot on the board, computed once in the constructor.
	 */
	private float posicioFinalX;
	private float posicioFinalY;
	private float posicioAnimacioX;
	private float posicioAnimacioY;
	private short rotacioAnimacio;

	/**
	 * Frames of the snap highlight still to show; encaixar() sets it to 20 and draw() counts it
	 * down.
	 */
	private short tempsClic = 0;
	
	float centreRotacioX;
	float centreRotacioY;
	
	/**
	 * Grab offset from the touch point to the piece centre, written by over() and read by moure().
	 */
	private float offsetX = 0;
	private float offsetY = 0;
	/**
	 * Scratch rectangle reused by dins() so that it does not allocate on every call.
	 */
	private CGRect aux;
	
	public Ficha() {
		
	}
	
	/**
	 * tamanyBorde is the extra margin, in board units, that each side's triangle reaches past the
	 * cell to hold the tabs.
	 */
	public Ficha(float _posicioX, float _posicioY, Costats costats, int _coordenadaX, int _coordenadaY, float rotacio) {
		short tamanyBorde = 17;
		
		coordenadaX = (short)_coordenadaX;
		coordenadaY = (short)_coordenadaY;
		posicioX = _posicioX;
		posicioY = _posicioY;
		
		// dif centres the board in the spare space. When DEVICE_WIDTH is exactly 2/3 of
		// DEVICE_HEIGHT, tamMax equals the board width and dif is 0. Y is flipped so that row 0 is
		// at the top: with 5 rows, row 0 sits at 4.5 cells and row 4 at 0.5 cells.
		if (GameClass.getInstance().mainGame.proporcioIphoneOMenor) {
			float ultimaFichaX = GameClass.getInstance().puzzle.numeroFichesX * Constants.TAMANY_INTERIOR;
			float tamMax = ultimaFichaX*(Constants.DEVICE_WIDTH/(Constants.DEVICE_HEIGHT*2/3.0f));
			float dif = (tamMax-ultimaFichaX)/2.0f;
			
			this.posicioFinalX = (coordenadaX + 0.5f) * Constants.TAMANY_INTERIOR + dif;
			this.posicioFinalY = GameClass.getInstance().puzzle.numeroFichesY * Constants.TAMANY_INTERIOR - (coordenadaY + 0.5f) * Constants.TAMANY_INTERIOR;
			
			this.posicioAnimacioX = (coordenadaX + 0.5f) * Constants.TAMANY_INTERIOR + dif;
			this.posicioAnimacioY = GameClass.getInstance().puzzle.numeroFichesY * Constants.TAMANY_INTERIOR - (coordenadaY + 0.5f) * Constants.TAMANY_INTERIOR;
		} else {
			float ultimaFichaY = GameClass.getInstance().puzzle.numeroFichesY * Constants.TAMANY_INTERIOR;
			float tamMax = ultimaFichaY*(Constants.DEVICE_HEIGHT/(Constants.DEVICE_WIDTH*3/2.0f));
			float dif = (tamMax-ultimaFichaY)/2.0f;
			
			this.posicioFinalX = (coordenadaX + 0.5f) * Constants.TAMANY_INTERIOR;
			this.posicioFinalY = GameClass.getInstance().puzzle.numeroFichesY * Constants.TAMANY_INTERIOR + dif - (coordenadaY + 0.5f) * Constants.TAMANY_INTERIOR;
			
			this.posicioAnimacioX = (coordenadaX + 0.5f) * Constants.TAMANY_INTERIOR;
			this.posicioAnimacioY = GameClass.getInstance().puzzle.numeroFichesY * Constants.TAMANY_INTERIOR + dif - (coordenadaY + 0.5f) * Constants.TAMANY_INTERIOR;
		}
		
		this.costats = costats;
		this.rotacio = (short)rotacio;
		
		// xG is one column as a fraction of the image width, and xP is the 17-unit margin at the
		// same scale. With 4 columns, xG is 0.25 and xP is 17*0.25/TAMANY_INTERIOR.
		float xG = (float)1/GameClass.getInstance().puzzle.numeroFichesX;
		float xP = (tamanyBorde*xG)/Constants.TAMANY_INTERIOR;
		float yG = (float)1/GameClass.getInstance().puzzle.numeroFichesY;
		float yP = (tamanyBorde*yG)/Constants.TAMANY_INTERIOR;
		
		
		// Each edge code picks a tile in the 4x4 atlas: column code%4, row code/4. Code 6 gives
		// column 2, row 1, so u runs from 0.5 to 0.75.
		int tNX = costats.nord%4;
		int tNY = costats.nord/4;
		
		int tOX = costats.oest%4;
		int tOY = costats.oest/4;
		
		int tSX = costats.sud%4;
		int tSY = costats.sud/4;
		
		int tEX = costats.est%4;
		int tEY = costats.est/4;
		
		ByteBuffer vbb = ByteBuffer.allocateDirect(24 * 8);    // room for 48 float values of 4 bytes each
        vbb.order(ByteOrder.nativeOrder());                    // use the device hardware's native byte order
        textureCoords = vbb.asFloatBuffer();      
        
        // Four triangles in the order north, east, south, west. Each uses the two outer corners of
        // its side, widened by the margin, plus the cell centre. Atlas u spans its tile across the
        // side's corners, and the centre maps to the middle of the tile.
        textureCoords.put(new float[] {
        		(coordenadaX+1)*xG+xP,	coordenadaY*yG-yP,		(tNX+1)/4.0f,	tNY/4.0f, 
        		coordenadaX*xG-xP,		coordenadaY*yG-yP,		tNX/4.0f,		tNY/4.0f, 
        		(coordenadaX+0.5f)*xG,		(coordenadaY+0.5f)*yG,		(tNX+0.5f)/4.0f,	(tNY+0.5f)/4.0f,
        		(coordenadaX+1)*xG+xP,	(coordenadaY+1)*yG+yP,	(tEX+1)/4.0f,	tEY/4.0f,
        		(coordenadaX+1)*xG+xP,	coordenadaY*yG-yP,		tEX/4.0f,		tEY/4.0f,
        		(coordenadaX+0.5f)*xG,		(coordenadaY+0.5f)*yG,		(tEX+0.5f)/4.0f,	(tEY+0.5f)/4.0f,
        		coordenadaX*xG-xP,		(coordenadaY+1)*yG+yP,	(tSX+1)/4.0f,	tSY/4.0f,
        		(coordenadaX+1)*xG+xP,	(coordenadaY+1)*yG+yP,	tSX/4.0f,		tSY/4.0f,
        		(coordenadaX+0.5f)*xG,		(coordenadaY+0.5f)*yG,		(tSX+0.5f)/4.0f,	(tSY+0.5f)/4.0f,
        		coordenadaX*xG-xP,		coordenadaY*yG-yP,		(tOX+1)/4.0f,	tOY/4.0f,
        		coordenadaX*xG-xP,		(coordenadaY+1)*yG+yP,	tOX/4.0f,		tOY/4.0f,
        		(coordenadaX+0.5f)*xG,		(coordenadaY+0.5f)*yG,		(tOX+0.5f)/4.0f,	(tOY+0.5f)/4.0f,
        });
        // flip() sets the limit to 48 floats and rewinds the position to 0, which GL reads from.
        textureCoords.flip();   
        
        textureMask = textureCoords.duplicate();
        
        textureMask.position(2);
        
        aux = new CGRect();
	}

	/**
	 * Both texture units get their coordinate pointers in either branch. The parity of pos only
	 * decides which unit is left client-active afterwards.
	 */
	public void draw(int pos) {
		// The highlight countdown runs on every call, even when the piece is off screen and not
		// drawn.
		if (tempsClic != 0) {
			tempsClic--;
		}
		
		//només pintem els objectes que estiguin dins de l'àrea visible
		//si estem en l'animació inicial !sempre pintarem!
		if (GameClass.getInstance().mainGame.time <= 4000L
				|| GameClass.getInstance().mainGame.getAreaVisible().containsPoint(posicioX, posicioY, 50.0f)) {
			// Brightens the piece by adding tempsClic/32 to its colour through GL_ADD. On the
			// first visible frame after encaixar() the counter is 19, adding about 0.59, and it
			// fades by 1/32 per frame.
			if (tempsClic != 0) {
				GameClass.getInstance().textureManager.setActiveTexture(GLES11.GL_TEXTURE0);
				GLES11.glColor4f(tempsClic/32.0f, tempsClic/32.0f, tempsClic/32.0f, 1.0f);
				GLES11.glTexEnvi(GLES11.GL_TEXTURE_ENV, GLES11.GL_COMBINE_RGB, GLES11.GL_ADD);
			}
	        
	        // Specify the texture coordinates for each of the two texture units
			if (pos % 2 == 0) {
		        GameClass.getInstance().textureManager.setClientActiveTexture(GLES11.GL_TEXTURE0);
		        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 16, textureCoords);
		        GameClass.getInstance().textureManager.setClientActiveTexture(GLES11.GL_TEXTURE1);
		        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 16, textureMask);
		    } else {
		    	GameClass.getInstance().textureManager.setClientActiveTexture(GLES11.GL_TEXTURE1);
		        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 16, textureMask);
		        GameClass.getInstance().textureManager.setClientActiveTexture(GLES11.GL_TEXTURE0);
		        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 16, textureCoords);
		    }
	        
	        // Resets the matrix so that each piece's transform is absolute rather than stacked on
	        // the previous piece's.
	        GLES10.glLoadIdentity();
	        
	        if (GameClass.getInstance().mainGame.time < 4000L) {
	        	GLES10.glTranslatef(this.posicioAnimacioX, this.posicioAnimacioY, 0);
	        	if (rotacioAnimacio != 0) GLES10.glRotatef(-rotacioAnimacio, 0.0f, 0.0f, 1.0f);
	        } else {
	        	GLES10.glTranslatef(this.posicioX, this.posicioY, 0);
	        	if (rotacio != 0) GLES10.glRotatef(-rotacio, 0.0f, 0.0f, 1.0f);
	        }
	        
	        GLES10.glDrawArrays(GLES10.GL_TRIANGLES, 0, 12); // four triangles, one per side
	        
	        	    
	        if (tempsClic == 20 || tempsClic == 0) tempsClic = 0;
	        // Restores white colour and GL_REPLACE so that the brightening does not carry over to
	        // the next piece drawn.
	        if (tempsClic != 0) {
	        	GameClass.getInstance().textureManager.setActiveTexture(GLES11.GL_TEXTURE0);
	        	GLES11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
	        	GLES11.glTexEnvi(GLES11.GL_TEXTURE_ENV, GLES11.GL_COMBINE_RGB, GLES11.GL_REPLACE);
	        }
		}
	}

	/**
	 * Draws at the solved spot with no rotation and no visibility test.
	 */
	public void drawResolt() {
        GameClass.getInstance().textureManager.setClientActiveTexture(GLES11.GL_TEXTURE0);
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 16, textureCoords);
        GameClass.getInstance().textureManager.setClientActiveTexture(GLES11.GL_TEXTURE1);
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 16, textureMask);
        
        GLES10.glLoadIdentity();
        GLES10.glTranslatef(this.posicioFinalX, this.posicioFinalY, 0);
        
		
		GLES10.glDrawArrays(GLES10.GL_TRIANGLES, 0, 12); // four triangles, one per side
		
	}

	/**
	 * Shadow offset 5 units right and 5 down. Only the mask coordinates are bound here, so what
	 * unit 0 samples depends on state left by the caller.
	 */
	public void drawSombra() {
		GLES10.glLoadIdentity();
		
        GLES10.glTranslatef(this.posicioX + 5.0f, this.posicioY - 5.0f, 0);
        if (rotacio != 0) GLES10.glRotatef(-rotacio, 0.0f, 0.0f, 1.0f);
        GameClass.getInstance().textureManager.setClientActiveTexture(GLES11.GL_TEXTURE1);
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 16, textureMask);
        
		GLES10.glDrawArrays(GLES10.GL_TRIANGLES, 0, 12); // four triangles, one per side
	}

	/**
	 * Records the offset even when the test fails. The hit box is a 66x66 square centred on the
	 * piece and ignores rotation and tab shape.
	 */
	public boolean over(float posX, float posY) {
		offsetX = posX - posicioX;
		offsetY = posY - posicioY;
		return (posX > posicioX - 33.0f && posX < posicioX + 33.0 && posY > posicioY - 33.0 && posY < posicioY + 33.0f);
	}
	
	public void moure(float posX, float posY) {
		this.posicioX = posX - offsetX;
		this.posicioY = posY - offsetY;
	}
	
	//sets the centre of the piece rotation
	public void iniciarRotacio(float centreX, float centreY) {
		this.centreRotacioX = centreX;
		this.centreRotacioY = centreY;
	}

	/**
	 * With rotation disabled, a piece whose angle is not 0 still turns until it wraps to 0. The
	 * position orbits the pivot by -10 degrees while rotacio gains 10. For example, a vector
	 * (0,-r) gives acos 90 and a negative asin, so the angle becomes 270 and then 260. The method
	 * returns true until rotacio reaches a multiple of 90, so 80 to 90 returns false.
	 */
	public boolean rotar() {
		boolean girant = false;
		if (GameClass.getInstance().preferences.rotationEnabled || rotacio != 0) {
			rotacio = (short) ((this.rotacio + 10)%360);

			//obtindre la distància entre el punt i el centre
			float vecX = this.posicioX - centreRotacioX; 
			float vecY = this.posicioY - centreRotacioY; 
			// Skips the orbit and returns false when the piece sits on the pivot and its new angle
			// is a right angle.
			if (vecX != 0 || vecY != 0 || rotacio%90 != 0) {
				float radi = FloatMath.sqrt(vecX*vecX + vecY*vecY);
				
				if (radi != 0) {
					//calcular l'angle inicial del punt respecte al centre de rotació
					float angle = (float) (Math.acos(vecX / radi) * 180 / Math.PI);
					if (Math.asin(vecY / radi) * 180 / Math.PI < 0) {
						angle = 360 - angle;
					}
					
					angle -= 10;
					if (angle > 360) angle -= 360;
					
					//calcular la nova posició en el cercle
			        this.posicioX = (float) (this.centreRotacioX + radi * Math.cos(2 * angle * Math.PI / 360));      
			        this.posicioY = (float) (this.centreRotacioY + radi * Math.sin(2 * angle * Math.PI / 360)); 
				}
				
		        //true while the rotation is not a multiple of 90 degrees
				if (rotacio%90 != 0) girant = true;
			}
		}
		return girant;
	}

	/**
	 * The visible area is copied into aux so that the widening below changes only aux. The test
	 * checks whether the piece's TAMANY_FICHA box, starting 50 units below and left of its centre,
	 * fits inside.
	 */
	public boolean dins() {
		aux.originX = GameClass.getInstance().mainGame.getAreaVisibleMax().originX;
		aux.originY = GameClass.getInstance().mainGame.getAreaVisibleMax().originY;
		aux.sizeX = GameClass.getInstance().mainGame.getAreaVisibleMax().sizeX;
		aux.sizeY = GameClass.getInstance().mainGame.getAreaVisibleMax().sizeY;
		aux.originX -= Constants.TAMANY_INTERIOR;
		aux.originY -= Constants.TAMANY_INTERIOR;
		aux.sizeX += 132.0f;
		aux.sizeY += 132.0f;
		
		return aux.containsRect(this.posicioX - 50.0f, this.posicioY - 50.0f, Constants.TAMANY_FICHA, Constants.TAMANY_FICHA);
		
	}

	/**
	 * Each call moves the piece by one tenth of the gap between the screen centre and the rotation
	 * pivot, not its own centre, so pieces sharing a pivot shift together. A gap of 200 moves it
	 * 20 units.
	 */
	public void moureAlCentre() {
		RectF esc = GameClass.getInstance().mainGame.getAreaVisible().getRectF();
		this.posicioX += (esc.centerX() - centreRotacioX) / 10f;
		this.posicioY += (esc.centerY() - centreRotacioY) / 10f;
	}

	/**
	 * progress = (1 - cos(t*PI/DURACIO_ANIMACIO))/2, rising smoothly from 0 at the start through
	 * 0.5 at the midpoint to 1 at the end. The animation position moves from the solved spot to
	 * posicioX/posicioY. Outside that window nothing updates, so the last value stays.
	 */
	public void moureAnimacioInicial() {
		float tempsJoc = (GameClass.getInstance().mainGame.time - Constants.DURACIO_MOSTRA);
		if (tempsJoc > 0 && tempsJoc < Constants.DURACIO_ANIMACIO) {
			float progress = (1-FloatMath.sin((float) (Math.PI/2 + tempsJoc   /Constants.DURACIO_ANIMACIO * Math.PI)))/2;
			posicioAnimacioX = posicioFinalX + (posicioX - posicioFinalX) * progress ; 
			posicioAnimacioY = posicioFinalY + (posicioY - posicioFinalY) * progress ;
			rotacioAnimacio = (short) (rotacio * progress ); 
		}
	}

	/**
	 * Clears the result first, so that an early return reports no fit. Only pieces with equal
	 * rotation can fit. Each case adds the neighbour direction for this piece's rotation, scaled
	 * by one cell, to find where fitxa belongs. It reports fitxa's distance from that spot when
	 * the distance is under 25 units.
	 */
	public void encaixa(Ficha fitxa, Encaixador e) {
		int vRot;
		float posX;
		float posY;
		float desplX;
		float desplY;
		e.encaixa = false;
		e.offsetX = 0;
		e.offsetY = 0;
		if (fitxa.rotacio != this.rotacio) return;
		
		// fitxa is one column to the left of this piece.
		if (coordenadaX == fitxa.coordenadaX + 1 && coordenadaY == fitxa.coordenadaY) {
			vRot = (int)this.rotacio/90;
			posX = this.posicioX + Constants.vecRotacioX[vRot] * Constants.TAMANY_INTERIOR;
			posY = this.posicioY + Constants.vecRotacioY[vRot] * Constants.TAMANY_INTERIOR;
			desplX = fitxa.posicioX - posX;
			desplY = fitxa.posicioY - posY;
			
			if (FloatMath.sqrt(desplX*desplX+desplY*desplY) < 25.0f) {
				e.offsetX = desplX;
				e.offsetY = desplY;
				e.encaixa = true;
				return;
			}
		}
		
		// fitxa is one row lower in coordenadaY, which is above on the board because Y is flipped.
		if (coordenadaX == fitxa.coordenadaX && coordenadaY == fitxa.coordenadaY + 1) {
			vRot = (((int)this.rotacio/90)+1)%4;
			posX = this.posicioX + Constants.vecRotacioX[vRot] * Constants.TAMANY_INTERIOR;
			posY = this.posicioY + Constants.vecRotacioY[vRot] * Constants.TAMANY_INTERIOR;
			desplX = fitxa.posicioX - posX;
			desplY = fitxa.posicioY - posY;
			
			if (FloatMath.sqrt(desplX*desplX+desplY*desplY) < 25.0f) {
				e.offsetX = desplX;
				e.offsetY = desplY;
				e.encaixa = true;
				return;
			}
		}
		
		// fitxa is one column to the right.
		if (coordenadaX == fitxa.coordenadaX - 1 && coordenadaY == fitxa.coordenadaY) {
			vRot = (((int)this.rotacio/90)+2)%4;
			posX = this.posicioX + Constants.vecRotacioX[vRot] * Constants.TAMANY_INTERIOR;
			posY = this.posicioY + Constants.vecRotacioY[vRot] * Constants.TAMANY_INTERIOR;
			desplX = fitxa.posicioX - posX;
			desplY = fitxa.posicioY - posY;
			
			if (FloatMath.sqrt(desplX*desplX+desplY*desplY) < 25.0f) {
				e.offsetX = desplX;
				e.offsetY = desplY;
				e.encaixa = true;
				return;
			}
		}
		
		// fitxa is one row higher in coordenadaY.
		if (coordenadaX == fitxa.coordenadaX && coordenadaY == fitxa.coordenadaY - 1) {
			vRot = (((int)this.rotacio/90)+3)%4;
			posX = this.posicioX + Constants.vecRotacioX[vRot] * Constants.TAMANY_INTERIOR;
			posY = this.posicioY + Constants.vecRotacioY[vRot] * Constants.TAMANY_INTERIOR;
			desplX = fitxa.posicioX - posX;
			desplY = fitxa.posicioY - posY;
			
			if (FloatMath.sqrt(desplX*desplX+desplY*desplY) < 25.0f) {
				e.offsetX = desplX;
				e.offsetY = desplY;
				e.encaixa = true;
			}
		}
		
	}

	/**
	 * Starts the 20-frame highlight that draw() fades out.
	 */
	public void encaixar() {
		tempsClic = 20;
		
	}
	
	/**
	 * Snaps the piece to its solved spot only when it is unrotated and less than 25 units away.
	 */
	public void encaixarPosicio() {
		float difX = this.posicioFinalX - this.posicioX;
		float difY = this.posicioFinalY - this.posicioY;
		if (FloatMath.sqrt(difX*difX+difY*difY) < 25.0f && this.rotacio == 0) {
			this.posicioX = this.posicioFinalX;
			this.posicioY = this.posicioFinalY;
		}
	}

	/**
	 * Edges are written in the order nord, est, sud, oest.
	 */
	public void save(StringBuffer buffer) {
		buffer.append("\t\t<ficha>\n");
		buffer.append("\t\t\t<costats>").append(costats.nord).append(" ").append(costats.est).append(" ").append(costats.sud).append(" ").append(costats.oest).append("</costats>\n");
		buffer.append("\t\t\t<coordenades>").append(coordenadaX).append(" ").append(coordenadaY).append("</coordenades>\n");
		buffer.append("\t\t\t<rotacio>").append(this.rotacio).append("</rotacio>\n");
		buffer.append("\t\t\t<posicio>").append(posicioX).append(" ").append(posicioY).append("</posicio>\n");
		buffer.append("\t\t</ficha>\n");
	}

	/**
	 * Puts the piece in its solved spot with rotation 0.
	 */
	public void resoldre() {
		this.posicioX = this.posicioFinalX;
		this.posicioY = this.posicioFinalY;
		this.setRotacio(0);
	}

	public float getRotacio() {
		return rotacio;
	}
	
	/**
	 * The cast truncates the value: 45.9 becomes 45.
	 */
	public void setRotacio(float value) {
		rotacio = (short)value;
	}

	/**
	 * After this both buffers are null, so the draw methods can no longer run on this piece.
	 */
	public void destroy() {
		textureCoords.clear();
        textureCoords = null;
        textureMask.clear();
        textureMask = null;
	}
}
