/*
 * Holds the game screen's camera and input state for a jigsaw board and draws each frame with
 * OpenGL ES 1.x. The world-space rectangle areaVisible is fed to an orthographic projection in
 * draw(), and screen touches are mapped back through it into board coordinates. init() must run
 * first because it allocates the rectangles and buffers; startPuzzle() or restartPuzzle() then
 * size them from the piece grid in iniciarAreas(). update() runs per frame: a 4000 ms intro zoom
 * first, then piece movement, dragging and an eased return of the view into its bounds after
 * zoomEnd() or scrollEnd(). Input methods raise the timeRedrawEscenari and timeRedrawFiches
 * counters, and draw() counts them down.
 */
package com.cyrolia.puzzlesjigsaws;

import android.opengl.GLES10;

import com.cyrolia.puzzlesjigsaws.model.BarraOpcions;
import com.cyrolia.puzzlesjigsaws.model.Preview;
import com.cyrolia.puzzlesjigsaws.model.Puzzle;
import com.cyrolia.puzzlesjigsaws.opengl.utils.GLRectangle;
import com.cyrolia.puzzlesjigsaws.opengl.utils.GeneradorEstrelletes;
import com.cyrolia.puzzlesjigsaws.opengl.utils.TextureManager;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class MainGame
{
	/**
	 * Pinch state carried from one zoom() call to the next within a gesture. Being static, it is
	 * shared by every MainGame instance.
	 */
	private static float lastScale, lastX, lastY; 
	/**
	 * Set at the start of each pinch to the ratio of the maximum view width to the current width,
	 * so a pinch changes the size faster the further the view is zoomed in.
	 */
	private static float mult=1f;

	//Variables del MainGame
	public boolean proporcioIphoneOMenor = true;
	/**
	 * Offset of the board's own rectangle inside the screen-proportioned world area. preview1 and
	 * renderOffscreen() both use it to place the exact board.
	 */
	private float offsetExacteX=0f, offsetExacteY=0f;
	/**
	 * Corner pairs (x, y) of four vertices, drawn as a triangle strip for the horizontal scroll
	 * bar; verticesY does the same for the vertical bar. drawEscenari() rewrites both.
	 */
	private final float[] verticesX = new float[8];
	private final float[] verticesY = new float[8];
	/**
	 * Direct buffers in native byte order, as glVertexPointer needs. They are created once in
	 * init() and refilled in place.
	 */
	private FloatBuffer vertexBufferScrollX;
	private FloatBuffer vertexBufferScrollY;
	/**
	 * Frame countdowns that draw() decrements once per frame down to zero. While
	 * timeRedrawEscenari is above 1 the scroll bars are drawn with alpha timeRedrawEscenari*8/255,
	 * so a value of 20 starts at 160/255 and fades over the following frames.
	 */
	private int timeRedrawEscenari = 3, timeRedrawFiches = 3;
	/**
	 * -1 means the puzzle has not been finished; finishPuzzle() stores the current time here, and
	 * update() measures DURACIO_FINISH from it.
	 */
	private long tempsResolt=-1;
	public long time = 0;
	public int estatSnapShot=0;
	private GLRectangle fondo;

	//Variables privades del MainGame
	private boolean shuffled;
	/**
	 * World coordinates of the current drag. -1 in both marks that no drag is active;
	 * touchesEnded() resets them to that state.
	 */
	private float movedPosX=-1, movedPosY=-1;
	private GameState estat = GameState.cap;
	/**
	 * areaVisible is the current view. areaVisibleMax is the board plus a 20% margin, the bounds
	 * the view returns to. areaVisibleMaxOutside has a 25% margin and caps zooming out.
	 * areaVisibleSaved holds the view while the full preview is shown. IniciRetorn and FinalRetorn
	 * are the start and target of the return animation.
	 */
	private CGRect areaVisible, areaVisibleMax, areaVisibleMaxOutside, areaVisibleSaved, areaVisibleIniciRetorn, areaVisibleFinalRetorn;
	private boolean retornant;
	/**
	 * tempsRetorn counts return-animation frames from 0 to 10. estatPreview is 0 for none, 1 for a
	 * half-transparent preview1 drawn under the pieces, and 2 for the full preview2 alone, which
	 * also blocks piece input.
	 */
	private int tempsRetorn, estatPreview;
	public boolean puzzleResolt;
	private Puzzle puzzle;
	private Preview preview1, preview2;
	private final BarraOpcions barraOpcions = new BarraOpcions();
	private final GeneradorEstrelletes generadorEstrelletes = new GeneradorEstrelletes();

	//Funcions del MainGame
	public void loadTextures(TextureManager gl)
	{
		// Textures are loaded only for the options bar and the star generator; nothing else in
		// this class loads any.
		barraOpcions.loadTextures(gl);
		generadorEstrelletes.loadTextures(gl);
	}
	/**
	 * Must be called before startPuzzle() or restartPuzzle(), because those write into the CGRect
	 * objects and fondo created here.
	 */
	public void init()
	{
		// A height/width ratio of 1.5 or less counts as the narrower case: 480x320 gives exactly
		// 1.5 and true, while 1920x1080 gives about 1.78 and false.
		proporcioIphoneOMenor = ((float)Constants.DEVICE_HEIGHT/(float)Constants.DEVICE_WIDTH <= 1.5f);

		fondo = new GLRectangle(new CGRect());
		timeRedrawEscenari = 1; 
		timeRedrawFiches = 2;

		//Vertex buffers scroll barra horitzontal.
		float tam = 4f;
		// Initial horizontal bar, with tam = 4: y runs from DEVICE_HEIGHT-6 to DEVICE_HEIGHT-2,
		// near the top under the y-up projection used in draw(), and x runs from 0 to
		// DEVICE_WIDTH-10.
		verticesX[0] =0f;
		verticesX[1] =Constants.DEVICE_HEIGHT -1.5f*tam;
		verticesX[2] =Constants.DEVICE_WIDTH-10;
		verticesX[3] =Constants.DEVICE_HEIGHT -1.5f*tam;
		verticesX[4] =0f;
		verticesX[5] =Constants.DEVICE_HEIGHT -0.5f*tam;
		verticesX[6] =Constants.DEVICE_WIDTH-10;
		verticesX[7] =Constants.DEVICE_HEIGHT -0.5f*tam;
		// Four bytes per float. position(0) after put() is needed so that GL reads from the first
		// vertex.
		ByteBuffer vbb = ByteBuffer.allocateDirect(verticesX.length * 4);
		vbb.order(java.nio.ByteOrder.nativeOrder());
		vertexBufferScrollX = vbb.asFloatBuffer();
		vertexBufferScrollX.put(verticesX);
		vertexBufferScrollX.position(0);

		//Vertex buffers scroll barra vertical.
		verticesY[0] =0.5f*tam;
		// Initial vertical bar, from x 2 to x 6 across the full screen height.
		verticesY[1] =0f;
		verticesY[2] =1.5f*tam;
		verticesY[3] =0f;
		verticesY[4] =0.5f*tam;
		verticesY[5] =Constants.DEVICE_HEIGHT;
		verticesY[6] =1.5f*tam;
		verticesY[7] =Constants.DEVICE_HEIGHT;
		ByteBuffer vbb2 = ByteBuffer.allocateDirect(verticesY.length * 4);
		vbb2.order(java.nio.ByteOrder.nativeOrder());
		vertexBufferScrollY = vbb2.asFloatBuffer();
		vertexBufferScrollY.put(verticesY);
		vertexBufferScrollY.position(0);

		estatPreview=0;

		//Inicialització areavisibles
		areaVisible = new CGRect();
		areaVisibleMax = new CGRect();
		areaVisibleMaxOutside = new CGRect();
		areaVisibleSaved = new CGRect();

		areaVisibleIniciRetorn = new CGRect();
		areaVisibleFinalRetorn = new CGRect();
	}
	/**
	 * Resumes the selected puzzle without reshuffling. The shuffle sound in update() is suppressed
	 * when the stored time for this difficulty is not zero.
	 */
	public void startPuzzle()
	{
		tempsResolt=-1;
		puzzle = GameClass.getInstance().puzzle;
		puzzle.startPuzzle(false);
		iniciarAreas();

		shuffled = GameClass.getInstance().llistaPuzzles.selectedPuzzle.getTempsActual(GameClass.getInstance().llistaPuzzles.selectedDificulty) != 0; //si el temps actual no es zero el puzzle ja estava barrejat

	}
	/**
	 * Resets the clock and reshuffles. Clearing shuffled makes the next update() play the shuffle
	 * sound.
	 */
	public void restartPuzzle()
	{
		tempsResolt=-1;
		time=0;
		puzzle = GameClass.getInstance().puzzle;
		puzzle.startPuzzle(true);
		iniciarAreas();

		shuffled = false;
		
	}
	/**
	 * Recomputes every view rectangle from the piece grid and the screen ratio, resets the
	 * previews, counters and options bar, and restores the solved layout if puzzleResolt is set.
	 */
	void iniciarAreas()
	{	
		//Calcul la area visible inicial (un 20% de màxim en vertical o horitzontal.
		float tamanyXReal, tamanyYReal;
		// Fits the world to the board height, with the width following the screen aspect. With 6
		// rows and 4 columns on a 320x480 screen, tamanyYReal = 6T, tamanyXReal = 6T/480*320 = 4T,
		// and offsetExacteX = 0. With 5 columns the offset becomes -T/2.
		tamanyYReal = puzzle.numeroFichesY*Constants.TAMANY_INTERIOR;
		tamanyXReal = (tamanyYReal / Constants.DEVICE_HEIGHT) * Constants.DEVICE_WIDTH;
		offsetExacteX = ((tamanyXReal - puzzle.numeroFichesX*Constants.TAMANY_INTERIOR)/2f);
		offsetExacteY = 0f;

		if (((float)Constants.DEVICE_HEIGHT /(float)Constants.DEVICE_WIDTH) > 1.5f)
		{
			// On screens taller than 1.5 the fit switches to the board width, and the leftover
			// height is split evenly above and below as offsetExacteY.
			tamanyXReal = puzzle.numeroFichesX*Constants.TAMANY_INTERIOR;
			tamanyYReal = (tamanyXReal / Constants.DEVICE_WIDTH) * Constants.DEVICE_HEIGHT;
			offsetExacteX = 0f;
			offsetExacteY = ((tamanyYReal - puzzle.numeroFichesY*Constants.TAMANY_INTERIOR)/2f);
		}

		// The margin is 20% on each side. For example, tamanyXReal = 400 gives origin -80 and size
		// 560, so the view spans -80 to 480.
		areaVisibleSaved.setValues(-tamanyXReal*0.2f, -tamanyYReal*0.2f, tamanyXReal*1.4f, tamanyYReal*1.4f);

		areaVisible.setValues(-tamanyXReal*0.2f, -tamanyYReal*0.2f, tamanyXReal*1.4f, tamanyYReal*1.4f);
		areaVisibleMax.setValues(-tamanyXReal*0.2f, -tamanyYReal*0.2f, tamanyXReal*1.4f, tamanyYReal*1.4f);
		// A 25% margin on each side, size 1.5x. reubicar() uses it only as the upper limit when
		// zooming out.
		areaVisibleMaxOutside.setValues(-tamanyXReal*0.25f, -tamanyYReal*0.25f, tamanyXReal*1.5f, tamanyYReal*1.5f);

		areaVisibleIniciRetorn.setValues(-tamanyXReal*0.2f, -tamanyYReal*0.2f, tamanyXReal*1.4f, tamanyYReal*1.4f);
		areaVisibleFinalRetorn.setValues(-tamanyXReal*0.2f, -tamanyYReal*0.2f, tamanyXReal*1.4f, tamanyYReal*1.4f);

		fondo.setRectangle(areaVisibleMax);

		timeRedrawEscenari = 1; 
		timeRedrawFiches = 1;

		tempsResolt=-1;
		
		barraOpcions.restart();

		estatPreview=0;
		preview1 = null;
		preview2 = null;

		// preview1 covers exactly the board's pieces, so a half-transparent draw lines up with
		// their solved positions.
		preview1 = new Preview( new CGRect(offsetExacteX, offsetExacteY, puzzle.numeroFichesX*Constants.TAMANY_INTERIOR, puzzle.numeroFichesY*Constants.TAMANY_INTERIOR));

		//Posem la imatge al preview2 son mes faciles de calcular
		if (((float)Constants.DEVICE_HEIGHT /(float)Constants.DEVICE_WIDTH) > 1.5f)
		{
			// On tall screens preview2 keeps a width:height of 1:1.5 at the full max width and is
			// centred vertically.
			float proporcio = 1.5f;
			float offsetY = (areaVisibleMax.sizeY - (areaVisibleMax.sizeX * proporcio))/2f;
			preview2 = new Preview(new CGRect(areaVisibleMax.originX, areaVisibleMax.originY+ offsetY, areaVisibleMax.sizeX, areaVisibleMax.sizeX * proporcio));
		}
		else if (((float)Constants.DEVICE_HEIGHT /(float)Constants.DEVICE_WIDTH) < 1.5f)
		{
			// 800/1200 equals 1/1.5, so on wider screens preview2 keeps the same 2:3 shape, here
			// at full max height and centred horizontally.
			float proporcio = 800f/1200f;
			float offsetX = (areaVisibleMax.sizeX - (areaVisibleMax.sizeY * proporcio))/2f;
			preview2 = new Preview(new CGRect(areaVisibleMax.originX+offsetX, areaVisibleMax.originY, areaVisibleMax.sizeY * proporcio, areaVisibleMax.sizeY));
		}
		else
			preview2 = new Preview(new CGRect(areaVisibleMax.originX, areaVisibleMax.originY, areaVisibleMax.sizeX, areaVisibleMax.sizeY));

		generadorEstrelletes.reset();
		// A puzzle that was already solved is shown assembled, with the view fitted to the board,
		// as finishPuzzle() does.
		if (puzzleResolt)
		{
			puzzle.resoldre();

			areaVisible.originX=0f;
			areaVisible.originY=0f;
			if (((float)Constants.DEVICE_HEIGHT /(float)Constants.DEVICE_WIDTH) >= 1.5f)
			{
				areaVisible.sizeX = puzzle.numeroFichesX*Constants.TAMANY_INTERIOR;
				areaVisible.sizeY = puzzle.numeroFichesY*Constants.TAMANY_INTERIOR;
				if (((float)Constants.DEVICE_HEIGHT /(float)Constants.DEVICE_WIDTH) > 1.5f)
				{
					areaVisible.sizeY = (areaVisible.sizeX / Constants.DEVICE_WIDTH) * Constants.DEVICE_HEIGHT;			
				}
			}
			else 
			{
				areaVisible.sizeY = puzzle.numeroFichesY*Constants.TAMANY_INTERIOR;
				areaVisible.sizeX = areaVisible.sizeY * ((float)Constants.DEVICE_WIDTH / (float)Constants.DEVICE_HEIGHT);
			}
		}
	}
	/**
	 * Advances one frame and returns true only on the frame that puzzleResolt turns on. time is
	 * not advanced here; the caller sets the public field.
	 */
	public boolean update()
	{
		boolean resolt = false;

		// tempsResolt is set only by finishPuzzle(), so this fires DURACIO_FINISH after the puzzle
		// is completed.
		if (!puzzleResolt && tempsResolt != -1L && time > tempsResolt + Constants.DURACIO_FINISH)
		{
			puzzleResolt = true;
			timeRedrawFiches = 1;
			generadorEstrelletes.reset();
			resolt=true;
		}
		else
		{
			if (!shuffled)
			{
				// Runs once per start or restart, because shuffled stays true afterwards.
				if (GameClass.getInstance().preferences.soundEnabled) 
					GameClass.getInstance().controladorPantalles.playSound(Constants.SOUND_SHUFFLE);
				shuffled = true;
			}
			// Intro phase: pieces follow their opening animation and the view widens from the bare
			// board to the 20% margin over 4000 ms of time.
			if (time < 4000)
			{
				puzzle.moureAnimacioInicial();

				//Area visible inicial i màxima
				float tamanyXReal, tamanyYReal;
				// Same fit as iniciarAreas(), selected by the ≤1.5 flag that mirrors its >1.5
				// test.
				if (proporcioIphoneOMenor)
				{
					tamanyYReal = puzzle.numeroFichesY*Constants.TAMANY_INTERIOR;
					tamanyXReal = (tamanyYReal / Constants.DEVICE_HEIGHT) * Constants.DEVICE_WIDTH;
				}
				else
				{
					tamanyXReal = puzzle.numeroFichesX*Constants.TAMANY_INTERIOR;
					tamanyYReal = (tamanyXReal / Constants.DEVICE_WIDTH) *Constants.DEVICE_HEIGHT;
				}					

				// (1 - sin(pi/2 + t*pi))/2 equals (1 - cos(t*pi))/2, an ease-in-out curve from 0
				// to 1. At t = 0.5 it gives 0.5.
				float progress = (float) (1.0 - Math.sin( (Math.PI / 2.0) + ((time/4000f) * Math.PI)))/2f; //desde 0 a 1

				// Near the end the view snaps to areaVisibleMax exactly, so float error in the
				// curve leaves no drift.
				if (progress > 0.999)
				{
					areaVisible.originX = areaVisibleMax.originX;
					areaVisible.originY = areaVisibleMax.originY;
					areaVisible.sizeX= areaVisibleMax.sizeX;
					areaVisible.sizeY= areaVisibleMax.sizeY;
				}
				else
				{
					// Both progress and time/4000 run from 0 to 1, so the view starts fitted to the
					// board with no margin and grows to the 20% margin. At 2000 ms the factor is
					// 0.5*0.5 = 0.25, giving originX = -0.05*tamanyXReal.
					areaVisible.originX = -tamanyXReal*0.2f * progress * time/4000.0f; //desde 0 a -tamanyXReal*0.2f;
					areaVisible.originY = -tamanyYReal*0.2f * progress * time/4000.0f;
					areaVisible.sizeX= (tamanyXReal*0.4f)*progress * time/4000.0f + tamanyXReal; 
					areaVisible.sizeY= (tamanyYReal*0.4f)*progress * time/4000.0f + tamanyYReal; 
				}
			}
			else
			{
				// After the intro, the last drag point is reapplied every frame while a finger is
				// down, even when it has not moved.
				puzzle.moure();

				if (movedPosX != -1 || movedPosY != -1)
				{
					puzzle.touchesMoved(movedPosX, movedPosY);
				}

				// The return animation lasts 11 update() calls: frames 0 to 10 move the view, and
				// the 11th clears retornant.
				if (retornant)
				{
					if (tempsRetorn < 11)
					{
						float progress = (float) (1.0 - Math.sin( (Math.PI / 2.0) + ((tempsRetorn/10f) * Math.PI)))/2f; //desde 0 a 1

						// The target is computed once, from the view as it was when the gesture
						// ended. Sizes larger than the max are clamped, and origins are pushed
						// back inside. Example: max from -80 to 480 (size 560) and view from 0 to
						// 600: the size becomes 560 and the right-edge rule sets origin 480-560 =
						// -80.
						if (tempsRetorn == 0)
						{
							//Inicialitzo l'area de retorn final
							areaVisibleFinalRetorn.originX = areaVisible.originX;
							areaVisibleFinalRetorn.originY = areaVisible.originY;
							areaVisibleFinalRetorn.sizeX = areaVisible.sizeX;
							areaVisibleFinalRetorn.sizeY = areaVisible.sizeY;

							if (areaVisible.sizeX > areaVisibleMax.sizeX)
								areaVisibleFinalRetorn.sizeX = areaVisibleMax.sizeX;

							if (areaVisible.sizeY > areaVisibleMax.sizeY)
								areaVisibleFinalRetorn.sizeY = areaVisibleMax.sizeY;

							if (areaVisibleIniciRetorn.originX < areaVisibleMax.originX)
								areaVisibleFinalRetorn.originX = areaVisibleMax.originX;

							if (areaVisibleIniciRetorn.originY < areaVisibleMax.originY)
								areaVisibleFinalRetorn.originY = areaVisibleMax.originY;

							if (areaVisibleIniciRetorn.originX + areaVisibleIniciRetorn.sizeX > areaVisibleMax.originX + areaVisibleMax.sizeX)
								areaVisibleFinalRetorn.originX = areaVisibleMax.originX + areaVisibleMax.sizeX - areaVisibleFinalRetorn.sizeX;

							if (areaVisibleIniciRetorn.originY + areaVisibleIniciRetorn.sizeY > areaVisibleMax.originY + areaVisibleMax.sizeY)
								areaVisibleFinalRetorn.originY = areaVisibleMax.originY + areaVisibleMax.sizeY - areaVisibleFinalRetorn.sizeY;
						}

						// The last frame copies the target exactly instead of relying on progress
						// reaching 1.
						if (tempsRetorn == 10)
						{
							//Ja hem arribat al final de l'animació
							areaVisible.sizeX= areaVisibleFinalRetorn.sizeX; 
							// The last frame copies the target exactly, so the view lands on the
							// clamped rectangle.
							areaVisible.sizeY= areaVisibleFinalRetorn.sizeY; 
							areaVisible.originX= areaVisibleFinalRetorn.originX; 
							areaVisible.originY= areaVisibleFinalRetorn.originY; 
						}
						else
						{
							//Mostrem el frame...
							areaVisible.sizeX= areaVisibleIniciRetorn.sizeX + (areaVisibleFinalRetorn.sizeX-areaVisibleIniciRetorn.sizeX)*progress; 
							areaVisible.sizeY= areaVisibleIniciRetorn.sizeY + (areaVisibleFinalRetorn.sizeY-areaVisibleIniciRetorn.sizeY)*progress; 
							areaVisible.originX= areaVisibleIniciRetorn.originX + (areaVisibleFinalRetorn.originX-areaVisibleIniciRetorn.originX)*progress; 
							areaVisible.originY= areaVisibleIniciRetorn.originY + (areaVisibleFinalRetorn.originY-areaVisibleIniciRetorn.originY)*progress; 
						}

						// Holding timeRedrawEscenari at 10 keeps the scroll bars visible while the
						// view moves.
						tempsRetorn++;
						timeRedrawEscenari = 10;
					}
					else
					{
						retornant = false;
					}
				}

				generadorEstrelletes.move();
			}
		}			

		return resolt;
	}
	/**
	 * Draws the world pass with the camera projection, then switches to screen coordinates for the
	 * scroll bars, stars and options bar, which therefore draw on top.
	 */
	public void draw()
	{
		GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);			

		//Des de aqui sol dibuixem en coordenades de mon. Despres ja ho dibuixem trasformat
		GLES10.glMatrixMode(GLES10.GL_PROJECTION);
		GLES10.glLoadIdentity();
		// Maps areaVisible onto the whole viewport, so the view's aspect should match the screen's
		// to avoid stretching.
		GLES10.glOrthof(areaVisible.originX, areaVisible.originX + areaVisible.sizeX, areaVisible.originY, areaVisible.originY + areaVisible.sizeY, -1, 1);			
		GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
		GLES10.glLoadIdentity();
		if (estatPreview != 2)
		{
			// The background is drawn with blending off; blending is then switched on for the
			// preview and the pieces.
			GLES10.glDisable(GLES10.GL_BLEND);		
			fondo.draw();
			GLES10.glEnable(GLES10.GL_BLEND);		
			if (estatPreview == 1)
			{
				// preview1 is drawn at 50% alpha beneath the pieces, and the colour is reset to
				// opaque white so that later draws are not tinted.
				GLES10.glColor4f(1.0f, 1.0f, 1.0f, 0.5f);
				preview1.draw();
				GLES10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			}
			puzzle.draw();
		}
		else
		{
			GLES10.glOrthof(areaVisible.originX, areaVisible.originX + areaVisible.sizeX, areaVisible.originY, areaVisible.sizeY +  areaVisible.originY, -1, 1);			
			GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
			GLES10.glLoadIdentity();
			preview2.draw();
		}

		//De aqui endevant en coordenades de pantalla (0-DEVICE_WIDTH, 0-DEVICE_HEIGHT)

		GLES10.glMatrixMode(GLES10.GL_PROJECTION);
		GLES10.glLoadIdentity();
		GLES10.glOrthof(0, Constants.DEVICE_WIDTH, 0, Constants.DEVICE_HEIGHT, -1, 1);			
		GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
		GLES10.glLoadIdentity();
		// Bars are drawn only while the counter is above 1, and the counter is decremented after
		// the check.
		if (timeRedrawEscenari>1)
			drawEscenari();

		if (timeRedrawEscenari > 0)
			timeRedrawEscenari--;

		if (timeRedrawFiches > 0)
			timeRedrawFiches--;

		generadorEstrelletes.draw();
		barraOpcions.draw();
	}

	/**
	 * Draws the solved board into a width x height viewport with the projection set to the exact
	 * board rectangle, without the margin, then restores the device-sized viewport for normal
	 * frames.
	 */
	public void renderOffscreen(int width, int height)
	{
		CGRect rectExacte = new CGRect(offsetExacteX, offsetExacteY, GameClass.getInstance().puzzle.numeroFichesX*Constants.TAMANY_INTERIOR, GameClass.getInstance().puzzle.numeroFichesY*Constants.TAMANY_INTERIOR);
			
		GLES10.glViewport(0, 0, width, height);
		GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);

		GLES10.glMatrixMode(GLES10.GL_PROJECTION);
		GLES10.glLoadIdentity();
		GLES10.glOrthof(rectExacte.originX, rectExacte.originX + rectExacte.sizeX, rectExacte.originY, rectExacte.originY + rectExacte.sizeY, -1, 1);			
		GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
		GLES10.glLoadIdentity();

		puzzle.drawResolt();

		GLES10.glViewport(0, 0, Constants.DEVICE_WIDTH, Constants.DEVICE_HEIGHT);
	}		

	/**
	 * Draws scroll bars only after the intro and only while the view width differs from the max
	 * width, which in practice means after zooming.
	 */
	void drawEscenari()
	{
		if (time>=4000 && areaVisible.sizeX != areaVisibleMax.sizeX)
		{
			// The bar thickness scales with the screen: 4 units on a 320-wide screen, 9 on 720.
			float tam = Constants.DEVICE_WIDTH*4f/320f; //si mida 320x480
			float tamHoritzontal = areaVisible.sizeX/areaVisibleMax.sizeX; 
			// tamHoritzontal is the fraction of the max width in view, and posHoritzontal is the
			// view's offset as screen pixels. Example: max 560 wide from -80 and view 280 wide
			// from 60 on a 320 screen: fraction 0.5, offset 80, and the bar spans x 84 to 236.
			float posHoritzontal = ((areaVisible.originX - areaVisibleMax.originX)/areaVisibleMax.sizeX) * Constants.DEVICE_WIDTH; 

			float tamVertical = areaVisible.sizeY/areaVisibleMax.sizeY; 
			float posVertical = ((areaVisible.originY - areaVisibleMax.originY)/areaVisibleMax.sizeY) * Constants.DEVICE_HEIGHT; 

			//Vertex buffers scroll barra horitzontal.
			verticesX[0] = posHoritzontal+tam;
			verticesX[1] = Constants.DEVICE_HEIGHT -1.5f*tam;
			verticesX[2] = Constants.DEVICE_WIDTH*tamHoritzontal+posHoritzontal-tam;
			verticesX[3] = Constants.DEVICE_HEIGHT -1.5f*tam;
			verticesX[4] = posHoritzontal+tam;
			verticesX[5] = Constants.DEVICE_HEIGHT -0.5f*tam;
			verticesX[6] = Constants.DEVICE_WIDTH*tamHoritzontal+posHoritzontal-tam;
			verticesX[7] = Constants.DEVICE_HEIGHT -0.5f*tam;

			vertexBufferScrollX.clear();
			vertexBufferScrollX.put(verticesX);
			vertexBufferScrollX.position(0);

			//Vertex buffers scroll barra vertical.
			verticesY[0] =0.5f*tam;
			verticesY[1] =posVertical+tam;
			verticesY[2] =1.5f*tam;
			verticesY[3] =posVertical+tam;
			verticesY[4] =0.5f*tam;
			verticesY[5] =Constants.DEVICE_HEIGHT*tamVertical+posVertical-tam;
			verticesY[6] =1.5f*tam;
			verticesY[7] =Constants.DEVICE_HEIGHT*tamVertical+posVertical-tam;

			vertexBufferScrollY.clear();
			vertexBufferScrollY.put(verticesY);
			vertexBufferScrollY.position(0);

			// The horizontal bar turns grey when the view extends past the top of the max area and
			// is black otherwise. Both bars fade with timeRedrawEscenari.
			if (areaVisible.originY + areaVisible.sizeY > areaVisibleMax.originY + areaVisibleMax.sizeY)
				GLES10.glColor4f(0.5f, 0.5f, 0.5f, timeRedrawEscenari*8/255.0f);
			else
				GLES10.glColor4f(0.0f, 0.0f, 0.0f, timeRedrawEscenari*8/255.0f);

			// Texturing is switched off for the flat-colour strips, then re-enabled with white
			// colour afterwards, so textured draws that follow are unaffected.
			GLES10.glDisable(GLES10.GL_TEXTURE_2D);
			GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, vertexBufferScrollX);
			GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);

			// The vertical bar turns grey when the view extends past the left edge of the max
			// area.
			if (areaVisible.originX < areaVisibleMax.originX)
				GLES10.glColor4f(0.5f, 0.5f, 0.5f, timeRedrawEscenari*8/255.0f);
			else
				GLES10.glColor4f(0.0f, 0.0f, 0.0f, timeRedrawEscenari*8/255.0f);

			GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, vertexBufferScrollY);
			GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);

			GLES10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			GLES10.glEnable(GLES10.GL_TEXTURE_2D);
		}
	}
	/**
	 * Ends a pinch. If the view pokes outside areaVisibleMax in size or on any edge, its current
	 * rectangle becomes the animation start, and update() eases it back over the next frames.
	 */
	public void zoomEnd()
	{
		estat = GameState.cap;
		tempsRetorn = 0;
		retornant = false;
		if (areaVisible.sizeX > areaVisibleMax.sizeX || 
				areaVisible.sizeY > areaVisibleMax.sizeY || 
				areaVisible.originX < areaVisibleMax.originX|| 
				areaVisible.originY < areaVisibleMax.originY || 
				areaVisible.originX + areaVisible.sizeX > areaVisibleMax.originX + areaVisibleMax.sizeX || 
				areaVisible.originY + areaVisible.sizeY > areaVisibleMax.originY + areaVisibleMax.sizeY)
		{
			areaVisibleIniciRetorn.originX= areaVisible.originX; 
			areaVisibleIniciRetorn.originY= areaVisible.originY; 
			areaVisibleIniciRetorn.sizeX=areaVisible.sizeX; 
			areaVisibleIniciRetorn.sizeY=areaVisible.sizeY; 

			retornant = true;
		}			
	}
	/**
	 * Ignored during the intro and while the options bar is modal. The view may leave
	 * areaVisibleMax here; only its size is limited, and zoomEnd() brings it back.
	 */
	public void zoom(float scale, boolean beginSequence, float locationX, float locationY) 
	{			
		if (time >= 4000 && !barraOpcions.isModal())
		{
			float heightAnterior, widthAnterior;
			float incX, incY;

			if (beginSequence)
			{
				lastScale = 1;
				lastX = locationX;
				lastY = locationY;

				// Example: at max width 560 and view width 280, mult = 2.
				mult = areaVisibleMax.sizeX / areaVisible.sizeX;
			}
			// A rising pinch scale shrinks the view, which zooms in. With mult 2 and scale going
			// from 1 to 1.1, factor = 1 - 0.05*2 = 0.9.
			float factor = 1 + (lastScale - scale)/2*mult;

			widthAnterior= areaVisible.sizeX; 
			heightAnterior= areaVisible.sizeY; 

			areaVisible.sizeX= areaVisible.sizeX * factor; 
			areaVisible.sizeY= areaVisible.sizeY * factor; 
			//Quan acaba de fer el zoom hem de mirar de fer la translació perque el punt de imatge clicat no es mogui.
			incX = (lastX - locationX) / Constants.DEVICE_WIDTH;
			// The finger's movement as a fraction of the screen is applied in world units, so the
			// content follows the finger while pinching.
			incY = (lastY - locationY) / Constants.DEVICE_HEIGHT;

			areaVisible.originX += areaVisible.sizeX * incX;
			areaVisible.originY += areaVisible.sizeY * incY;

			// reubicar() limits only the size. The view is then shifted by half the size change to
			// keep its centre fixed.
			reubicar();

			areaVisible.originX +=  (widthAnterior-areaVisible.sizeX)/2f;
			areaVisible.originY +=  (heightAnterior-areaVisible.sizeY)/2f;

			reubicar();

			timeRedrawEscenari = 20;

			lastScale = scale;
			lastX = locationX;
			lastY = locationY;
		}
	}
	/**
	 * Keeps the view size between a 200-unit minimum width and areaVisibleMaxOutside. Both
	 * dimensions are set from whichever limit applies. Example: a 480x320 screen at minimum width
	 * gives height 200*480/320 = 300.
	 */
	void reubicar()
	{
		//Limitem la mida de la area visible entre un minim i la maxima amb marge.
		if (areaVisible.sizeX > areaVisibleMaxOutside.sizeX)
		{
			//Utilitzem marge especial.
			areaVisible.sizeX=areaVisibleMaxOutside.sizeX; 
			areaVisible.sizeY=areaVisibleMaxOutside.sizeY; 
		}

		if (areaVisible.sizeX < 200)
		{
			areaVisible.sizeX=200;
			areaVisible.sizeY=areaVisible.sizeX * ((float)Constants.DEVICE_HEIGHT / (float)Constants.DEVICE_WIDTH);
		}
	}
	/**
	 * The left and top rules run before the right and bottom rules. When the view is wider than
	 * the max, the right rule wins and the origin becomes the max's right edge minus the view
	 * width.
	 */
	void reubicarScroll()
	{
		//Es crida després de desplaçar, per tal de no perdre la quadricula de vista.
		if (areaVisible.originX < areaVisibleMax.originX)
			areaVisible.originX = areaVisibleMax.originX;

		if (areaVisible.originX + areaVisible.sizeX > areaVisibleMax.originX + areaVisibleMax.sizeX)
			areaVisible.originX = (areaVisibleMax.originX + areaVisibleMax.sizeX) - areaVisible.sizeX;

		if (areaVisible.originY < areaVisibleMax.originY)
			areaVisible.originY = areaVisibleMax.originY;

		if (areaVisible.originY + areaVisible.sizeY > areaVisibleMax.originY + areaVisibleMax.sizeY)
			areaVisible.originY = (areaVisibleMax.originY + areaVisibleMax.sizeY) - areaVisible.sizeY;						
	}
	/**
	 * Pans by a screen delta converted to world units. Example: a 640-wide view on a 320-wide
	 * screen moves 20 units for a 10-pixel drag. Unlike zoom(), this also works during the intro
	 * and in full preview.
	 */
	public void scroll(float valX, float valY) 
	{
		if (!barraOpcions.isModal())
		{
			float escalaX = areaVisible.sizeX/Constants.DEVICE_WIDTH;
			float escalaY = areaVisible.sizeY/Constants.DEVICE_HEIGHT;
			areaVisible.originX = areaVisible.originX + valX * escalaX;
			areaVisible.originY = areaVisible.originY + valY * escalaY; 
			timeRedrawEscenari = 20; 

			reubicarScroll();			
		}
	}
	/**
	 * Same out-of-bounds check as zoomEnd(). After reubicarScroll() the origin is inside the max
	 * area, so mainly an oversized view triggers the return here.
	 */
	public void scrollEnd()
	{
		estat = GameState.cap;
		tempsRetorn = 0;
		retornant = false;
		if (areaVisible.sizeX > areaVisibleMax.sizeX || 
				areaVisible.sizeY > areaVisibleMax.sizeY || 
				areaVisible.originX < areaVisibleMax.originX|| 
				areaVisible.originY < areaVisibleMax.originY || 
				areaVisible.originX + areaVisible.sizeX > areaVisibleMax.originX + areaVisibleMax.sizeX || 
				areaVisible.originY + areaVisible.sizeY > areaVisibleMax.originY + areaVisibleMax.sizeY)
		{
			areaVisibleIniciRetorn.originX= areaVisible.originX; 
			areaVisibleIniciRetorn.originY= areaVisible.originY; 
			areaVisibleIniciRetorn.sizeX=areaVisible.sizeX; 
			areaVisibleIniciRetorn.sizeY=areaVisible.sizeY; 

			retornant = true;
		}			
	}
	/**
	 * Linear screen-to-world mapping through areaVisible. Example: origin -80, width 560, screen
	 * 320: point 160 maps to -80 + 1.75*160 = 200.
	 */
	float getRealPosX(float pointX)
	{
		float escalaX = areaVisible.sizeX/Constants.DEVICE_WIDTH;
		pointX = areaVisible.originX + escalaX * pointX;
		return pointX;
	}
	float getRealPosY(float pointY)
	{
		float escalaY = areaVisible.sizeY/Constants.DEVICE_HEIGHT;
		pointY =  areaVisible.originY + escalaY * pointY;
		return pointY;			
	}			
	/**
	 * Only stores the world point. update() applies it to the pieces on each frame after the
	 * intro.
	 */
	public void touchesMoved(float pointX, float pointY)
	{
		if (!barraOpcions.isModal() && estatPreview != 2)
		{
			movedPosX = getRealPosX(pointX);
			movedPosY = getRealPosY(pointY);				
			if (timeRedrawFiches<2) timeRedrawFiches = 2;				
		}
	}
	public boolean touchesBegan(float pointX, float pointY)
	{
		// resolt starts true, so a touch during the intro that the options bar does not take is
		// still reported as handled.
		boolean resolt=true;

		// A touch taken by the options bar forces about 50 frames of piece redraw.
		if (barraOpcions.touchesBegan(pointX, pointY))
		{
			timeRedrawFiches = 51;				
		}
		else if (barraOpcions.isModal())
		{
			if (timeRedrawFiches == 0) timeRedrawFiches = 1;				
			resolt=false;
		}
		else if (estatPreview == 2)
		{
			resolt=false;
		}
		else if (time >= 4000)
		{
			if (estat == GameState.cap)
			{
				// Only one piece grab at a time: while estat is moventse, further touches are
				// rejected until touchesEnded() resets it.
				if (puzzle.touchesBegan(getRealPosX(pointX), getRealPosY(pointY)))
				{
					if (timeRedrawFiches == 0) timeRedrawFiches = 1;		
					estat = GameState.moventse;
				}
				else
				{
					resolt=false;
				}
			}
			else
			{
				resolt=false;
			}	
		}

		return resolt;
	}
	public boolean touchesEnded(float pointX, float pointY)
	{
		boolean salir=false;

		// Clearing the drag point first stops update() from dragging on later frames, whatever
		// happens below.
		movedPosX = -1;
		movedPosY = -1;

		// Button 1 asks the caller to exit. Button 2 restarts and saves the puzzle list; the touch
		// then still reaches the puzzle unless a modal or the full preview is open.
		int boto = barraOpcions.touchesEnded(pointX, pointY);
		if (boto == 1)
		{
			salir = true;
		}
		else
		{
			if (boto == 2)
			{
				GameClass.getInstance().controladorPantalles.mainActivity.hideAds();
				
				restartPuzzle();
				GameClass.getInstance().llistaPuzzles.saveLastOne();
			}
			
			if (barraOpcions.isModal() || estatPreview == 2)
			{
				if (timeRedrawFiches == 0) timeRedrawFiches = 1;				
			}
			else
			{
				// The puzzle is told whether the half-transparent preview is showing. A true
				// result plays the join sound and forces at least 20 redraw frames.
				if (puzzle.touchesEnded(getRealPosX(pointX), getRealPosY(pointY), estatPreview==1))
				{
					if (timeRedrawFiches < 20) timeRedrawFiches = 20;				
					estat = GameState.cap;
					if (GameClass.getInstance().preferences.soundEnabled) 
						GameClass.getInstance().controladorPantalles.playSound(Constants.SOUND_JOIN);
				}
				else
				{
					if (timeRedrawFiches < 2) timeRedrawFiches = 2;				
					estat = GameState.cap;
				}		
			}
		}

		return salir;
	}			

	/**
	 * Returns true only when the puzzle accepts the double tap. During the intro, with the options
	 * bar modal, or in full preview it returns false.
	 */
	public boolean doubleTap(float pointX, float pointY)
	{
		boolean resolt=false;

		if (barraOpcions.isModal() || estatPreview == 2)
		{
			resolt=false;
		}
		else if (time >= 4000)
		{
			if (puzzle.doubleTap(getRealPosX(pointX), getRealPosY(pointY)))
			{
				if (timeRedrawFiches < 30) timeRedrawFiches = 30;			
				estat = GameState.moventse;
				resolt=true;
			}
		}

		return resolt;			
	}
	public void finishPuzzle()
	{
		// Starts the stars, snaps the pieces into place and fits the view to the board using the
		// same branches as the solved case in iniciarAreas().
		generadorEstrelletes.start();
		
		barraOpcions.restart();
		puzzle.resoldre();

		areaVisible.originX=0f;
		areaVisible.originY=0f;
		if (((float)Constants.DEVICE_HEIGHT /(float)Constants.DEVICE_WIDTH) >= 1.5f)
		{
			areaVisible.sizeX = puzzle.numeroFichesX*Constants.TAMANY_INTERIOR;
			areaVisible.sizeY = puzzle.numeroFichesY*Constants.TAMANY_INTERIOR;
			if (((float)Constants.DEVICE_HEIGHT /(float)Constants.DEVICE_WIDTH) > 1.5f)
			{
				areaVisible.sizeY = (areaVisible.sizeX / Constants.DEVICE_WIDTH) * Constants.DEVICE_HEIGHT;			
			}
		}
		else 
		{
			areaVisible.sizeY = puzzle.numeroFichesY*Constants.TAMANY_INTERIOR;
			areaVisible.sizeX = areaVisible.sizeY * ((float)Constants.DEVICE_WIDTH / (float)Constants.DEVICE_HEIGHT);
		}

		timeRedrawFiches = 10;				
		// Marks the finish time. update() sets puzzleResolt once DURACIO_FINISH has passed after
		// it.
		tempsResolt= time;
	}

	/**
	 * Entering state 2 saves the current view and shows the whole max area. Leaving state 2
	 * restores the saved view. Switching between 0 and 1 leaves the view unchanged.
	 */
	public void setEstatPreview(int _estat)
	{
		if (_estat == 2)
		{
			areaVisibleSaved.originX = areaVisible.originX;
			areaVisibleSaved.originY = areaVisible.originY;
			areaVisibleSaved.sizeX = areaVisible.sizeX;
			areaVisibleSaved.sizeY = areaVisible.sizeY;
			areaVisible.originX = areaVisibleMax.originX;
			areaVisible.originY = areaVisibleMax.originY;
			areaVisible.sizeX = areaVisibleMax.sizeX;
			areaVisible.sizeY = areaVisibleMax.sizeY;
		}
		else if (estatPreview == 2)
		{
			//Estavem al mapa i hem sortit de la possibilitat de veure-la. Allò es tornar al MainGame i tornar l'estat de la areaVisible de quan vam entrar al mapa..
			areaVisible.originX = areaVisibleSaved.originX; 
			areaVisible.originY = areaVisibleSaved.originY; 
			areaVisible.sizeX = areaVisibleSaved.sizeX;
			areaVisible.sizeY = areaVisibleSaved.sizeY;
		}		
		estatPreview = _estat;
	}
	/**
	 * Returns the live rectangle rather than a copy, so changes made by the caller move the camera
	 * bounds.
	 */
	public CGRect getAreaVisibleMax()
	{
		return areaVisibleMax;
	}			
	/**
	 * The same live object that draw() projects from each frame.
	 */
	public CGRect getAreaVisible()
	{
		return areaVisible;
	}
	/**
	 * True exactly when the options bar reports a modal state, which also blocks zoom(), scroll(),
	 * piece touches and double taps.
	 */
	public boolean isModal()
	{
		if (barraOpcions.isModal()) return true;
		else return false;
	}
}
