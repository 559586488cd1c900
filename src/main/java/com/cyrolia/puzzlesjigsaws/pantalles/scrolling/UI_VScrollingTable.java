package com.cyrolia.puzzlesjigsaws.pantalles.scrolling;

import android.opengl.GLES10;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.R;
import com.cyrolia.puzzlesjigsaws.model.Collection;
import com.cyrolia.puzzlesjigsaws.model.PuzzleHdr;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_image;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_rect;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;
import com.cyrolia.puzzlesjigsaws.utils.Color;
import com.cyrolia.puzzlesjigsaws.utils.Constants;
import com.cyrolia.puzzlesjigsaws.utils.VertexUtils;

import java.nio.ShortBuffer;
import java.util.ArrayList;

/**
 * Vertical list of PuzzleHdr rows drawn with GLES10 in several passes (drawRect, drawImg,
 * drawImg2, drawText, drawRect2). The first four share one visibility test and must leave the
 * translation they applied fully undone. offset normally stays between minOffset and maxOffset; it
 * leaves that range only while dragging or flinging past an end.
 */
public class UI_VScrollingTable {

	// Color de fondo
	// ----------------------------------------
	private final UI_rect fondo;
	
	// Elemento de separació arriba/abajo de la lista con la barra i los botones
	// ----------------------------------------
	private final UI_rect tableHeader1;
	
	// Posición
	// ----------------------------------------
	private final int posicioVertical;
	private final float tamanyVertical;
	
	// Rectángulo de la tabla
	// ----------------------------------------
	private final CGRect rectTaula;
	
	// Items de la lista
	// ----------------------------------------
	private final ArrayList<UI_VScrollingItem> items;
	
	// Gestión del scrolling y contenido
	// ----------------------------------------
	
	private float 			touchedPositionX;
	private float 			touchedPositionY;
	private float 			offsetTouched;
	private boolean 		selected;
	private float 			velocity;
	private float 			lastY;
	private float 			auxX;
	private float 			auxY;
	private float 			scrollingAlpha;
	private float 			posInicialBouncing;
	private int 			tempsBouncing;
	private final int       tempsTotalBouncing;
	private float 			offset;
	private final float 	minOffset;
	private float 			maxOffset;
	private float 			offsetExtra;
	private boolean 		possibleTouch;
	
	// Pointer buffer for drawing the 4 verts that make up the drag bar.
	
	private ShortBuffer  scrollingVertexBuffer;
	private final UI_rect tableHeader2;
	private final UI_rect tableHeader3;
	
	// Constructor
	// ----------------------------------------
	public UI_VScrollingTable (final float minY) {
		// Inicializamos las variables
		posicioVertical = 0;
		// The table takes the full height minus minY. The three headers fill the strip of height
		// minY that starts at DEVICE_HEIGHT - minY.
		tamanyVertical = (Constants.DEVICE_HEIGHT - minY);
		
		rectTaula = new CGRect(0, posicioVertical, Constants.DEVICE_WIDTH, tamanyVertical);

		fondo = new UI_rect(rectTaula, 0.8f, 0.8f, 0.8f, 1.0f);
		tableHeader1 = new UI_rect(new CGRect(0, Constants.DEVICE_HEIGHT - minY, Constants.DEVICE_WIDTH, minY ), 1, 1, 1, 1);
		// Each header is inset by one more unit on every side than the one before, so the earlier
		// rectangles show as borders around the later ones.
		tableHeader2 = new UI_rect(new CGRect(1, Constants.DEVICE_HEIGHT - minY + 1, Constants.DEVICE_WIDTH - 2, minY - 2 ), 0.5f, 0.5f, 0.5f, 1);
		tableHeader3 = new UI_rect(new CGRect(2, Constants.DEVICE_HEIGHT - minY + 2, Constants.DEVICE_WIDTH - 4, minY - 4 ), 0, 0, 0, 1);
		
		// Creo la lista con los ScrollingTable items
		items = new ArrayList<UI_VScrollingItem>();

		touchedPositionX = 0;
		touchedPositionY = 0;
		selected = false;
		velocity = 0;
		tempsTotalBouncing = 20;
		offset = 0;
		minOffset = 0;
		offsetExtra = 0;
		
		// maxOffset is still 0 here. setData always rebuilds this buffer before the scroll range
		// is known.
		scrollingVertexBuffer = VertexUtils.getShortBuffer(new CGRect(0, posicioVertical + tamanyVertical - (tamanyVertical / 25f) - (tamanyVertical / 50f), ((Constants.DEVICE_WIDTH / maxOffset) * Constants.DEVICE_WIDTH), tamanyVertical / 25f));
		
		superPuzzle500 = new UI_image(new CGRect(Constants.DEVICE_WIDTH * 0.8, Constants.DEVICE_HEIGHT/3.5f - (Constants.DEVICE_WIDTH * 0.2), Constants.DEVICE_WIDTH * 0.2, Constants.DEVICE_WIDTH * 0.2), R.drawable.superpuzzle500, true);
		superPuzzle750 = new UI_image(new CGRect(Constants.DEVICE_WIDTH * 0.8, Constants.DEVICE_HEIGHT/3.5f - (Constants.DEVICE_WIDTH * 0.2), Constants.DEVICE_WIDTH * 0.2, Constants.DEVICE_WIDTH * 0.2), R.drawable.superpuzzle750, true);
		superPuzzle1000 = new UI_image(new CGRect(Constants.DEVICE_WIDTH * 0.8, Constants.DEVICE_HEIGHT/3.5f - (Constants.DEVICE_WIDTH * 0.2), Constants.DEVICE_WIDTH * 0.2, Constants.DEVICE_WIDTH * 0.2), R.drawable.superpuzzle1000, true);
		
		estrella_ON_1 = new UI_image(new CGRect(Constants.DEVICE_WIDTH * 0.95 - (Constants.DEVICE_WIDTH * 0.2), Constants.DEVICE_WIDTH * 0.05 - (Constants.DEVICE_WIDTH * 0.03), Constants.DEVICE_WIDTH * 0.06, Constants.DEVICE_WIDTH * 0.06), R.drawable.estrella1);
		estrella_ON_2 = new UI_image(new CGRect(Constants.DEVICE_WIDTH * 0.95 - (Constants.DEVICE_WIDTH * 0.13), Constants.DEVICE_WIDTH * 0.05 - (Constants.DEVICE_WIDTH * 0.035), Constants.DEVICE_WIDTH * 0.075, Constants.DEVICE_WIDTH * 0.075), R.drawable.estrella1);
		estrella_ON_3 = new UI_image(new CGRect(Constants.DEVICE_WIDTH * 0.95 - (Constants.DEVICE_WIDTH * 0.05), Constants.DEVICE_WIDTH * 0.05 - (Constants.DEVICE_WIDTH * 0.043), Constants.DEVICE_WIDTH * 0.09, Constants.DEVICE_WIDTH * 0.09), R.drawable.estrella1);
		
		estrella_OFF_1 = new UI_image(new CGRect(Constants.DEVICE_WIDTH * 0.95 - (Constants.DEVICE_WIDTH * 0.2), Constants.DEVICE_WIDTH * 0.05 - (Constants.DEVICE_WIDTH * 0.03), Constants.DEVICE_WIDTH * 0.06, Constants.DEVICE_WIDTH * 0.06), R.drawable.estrella2);
		estrella_OFF_2 = new UI_image(new CGRect(Constants.DEVICE_WIDTH * 0.95 - (Constants.DEVICE_WIDTH * 0.13), Constants.DEVICE_WIDTH * 0.05 - (Constants.DEVICE_WIDTH * 0.035), Constants.DEVICE_WIDTH * 0.075, Constants.DEVICE_WIDTH * 0.075), R.drawable.estrella2);
		estrella_OFF_3 = new UI_image(new CGRect(Constants.DEVICE_WIDTH * 0.95 - (Constants.DEVICE_WIDTH * 0.05), Constants.DEVICE_WIDTH * 0.05 - (Constants.DEVICE_WIDTH * 0.043), Constants.DEVICE_WIDTH * 0.09, Constants.DEVICE_WIDTH * 0.09), R.drawable.estrella2);
	}
	
	// Inserción de los datos en la lista para dibujar
	// ----------------------------------------
	@SuppressWarnings("unchecked")
	public void setData (final ArrayList <?> list) {
		// Every element of list must be a PuzzleHdr, or the casts throw. Rows are matched by
		// idPuzzle only, so a changed header with the same id keeps its old row.
		int i;
		
		// Cojemos de preferences el color seleccionado por el usuario
		final Color selectedColor = Constants.colors.get(GameClass.getInstance().preferences.selectedColor);
		
		// Chequeamos los objetos que debemos eliminar, estan en nuestra lista de items, pero no en la lista pasada con el parametro list
		for (i = items.size() - 1; i >= 0; i--) {
			boolean trobat = false;
			final PuzzleHdr jigsawItem = items.get(i).getObject();
			
			for (final Object aList : list) {
				final PuzzleHdr newJigsaw = (PuzzleHdr) aList;
				if (jigsawItem.idPuzzle.equals(newJigsaw.idPuzzle))
					trobat = true;
			}
			
			if (!trobat) {
				final UI_VScrollingItem deletingItem = items.get(i);
				final ArrayList<String> lastJigsawsPlayed = GameClass.getInstance().llistaPuzzles.getLlistaRecentPlayed();
				boolean trobat2 = false;		// Miramos si entre las partidas recientes exise este puzle
				for (final String puzzleHdrStr : lastJigsawsPlayed) {
					// Recent-played entries are read as the puzzle id followed by "_". Rows still
					// listed there keep their textures when dropped from the table.
					final String pId = puzzleHdrStr.split("_")[0];
					if (pId.equals(jigsawItem.idPuzzle))
						trobat2 = true;
				}
				if (!trobat2)	// Si el puzle no aparece en la partida reciente
					deletingItem.removeTextures();
				items.remove(i); 
			}
		}
		
		boolean afegimAlgun = false;
		// Chequeamos los objetos que no estan en nuestra lista de items, y si en la lista pasada con el parametro list
		
		for (i = 0; i < list.size(); i++) {
			boolean trobat = false;
			final PuzzleHdr newJigsaw = (PuzzleHdr) list.get(i);
			
			for (final UI_VScrollingItem item : items) {
				final PuzzleHdr jigsawItem = item.getObject();
				if (jigsawItem.idPuzzle.equals(newJigsaw.idPuzzle))
					trobat = true;
			}
			
			if (!trobat) {
				afegimAlgun = true;
				UI_VScrollingItem item;
				// Parity comes from the index in list, not in items. Even rows blend the user
				// colour 9/10 toward white, odd rows 15/16, e.g. R 0.5 gives 0.95 and 0.96875.
				if (i % 2 == 0) {
					item = new UI_VScrollingItem(Constants.DEVICE_HEIGHT/3.5f, (selectedColor.getFloatR() + 9) / 10, (selectedColor.getFloatG() + 9) / 10, (selectedColor.getFloatB() + 9) / 10, newJigsaw);
				} else {
					item = new UI_VScrollingItem(Constants.DEVICE_HEIGHT/3.5f, (selectedColor.getFloatR() + 15) / 16, (selectedColor.getFloatG() + 15) / 16, (selectedColor.getFloatB() + 15) / 16, newJigsaw);
				}
				
				// Los nuevos se insertan al principio
				items.add(0, item);
			}
		}
		
		// Calculamos los limites máximos y mínimos
		maxOffset = getMaxHeight() - Constants.DEVICE_HEIGHT + (Constants.DEVICE_HEIGHT - tamanyVertical);
		if (maxOffset < 0)
			maxOffset = 0;
		
		if (scrollingVertexBuffer != null)
			scrollingVertexBuffer.clear();
		
		if (afegimAlgun) {
			// After any insertion the view jumps to maxOffset.
			offset = maxOffset;
		}
		
		if (maxOffset == 0) {
			// When everything fits, the spare height shifts the rows, e.g. 700 - 400 gives
			// offsetExtra 300. The touch handlers apply the same shift.
			offsetExtra = tamanyVertical - getMaxHeight();
		} else
			offsetExtra = 0;
		
		// The bar height is the visible fraction of the table, e.g. 700 * (700 / 1000) = 490.
		scrollingVertexBuffer = VertexUtils.getShortBuffer(new CGRect(Constants.DEVICE_WIDTH - (Constants.DEVICE_WIDTH / 30f), posicioVertical, Constants.DEVICE_WIDTH / 50f, tamanyVertical * (tamanyVertical / getMaxHeight())));
		velocity = 0;
		
		// The header is tinted 3/4 toward white, e.g. 0.5 becomes 0.875.
		tableHeader3.setColor((selectedColor.getFloatR() + 3) / 4, (selectedColor.getFloatG() + 3) / 4, (selectedColor.getFloatB() + 3) / 4, 1);
		float posSuperior = - offset;
		for (final UI_VScrollingItem item : items) {
			// Only rows intersecting the visible window load textures, using the same test as the
			// draw passes.
			if (!(posSuperior > (posicioVertical + tamanyVertical) || ((posSuperior < posicioVertical - offsetExtra - item.getHeight())))) {
				item.loadTexture();
			}
			posSuperior = posSuperior + item.getHeight();
		}
		
		
		final Collection myCollection = GameClass.getInstance().llistaPuzzles.getSelectedCollection();
		// The superPuzzle textures exist only for this collection. remove() unloads them under the
		// same test.
		if (myCollection.idCollection.equals("003")) {
			superPuzzle500.loadTexture();
			superPuzzle750.loadTexture();
			superPuzzle1000.loadTexture();
		}
	}
	
	// Removemos todo
	public void remove () {
		for (int i = items.size() - 1; i >= 0; i--) {
			final UI_VScrollingItem item = items.get(i);
			item.remove();
		}
		items.clear();
		
		final Collection myCollection = GameClass.getInstance().llistaPuzzles.getSelectedCollection();
		if (myCollection.idCollection.equals("003")) {
			superPuzzle500.removeTexture();
			superPuzzle750.removeTexture();
			superPuzzle1000.removeTexture();
		}
	}
	
	// Dibujamos los rectangulos
	// ----------------------------------------
	public void drawRect () {
		float posSuperior;
		
		// Dibujamos el fondo
		fondo.draw();
		
		// Si no hay nada, que nos retorne...
		if (items.size() == 0)
			return;
		
		// Miramos la posición del primer elemento, negativo si hay que dibujarlo por arriba del inicial
		posSuperior = -offset;
		
		// Trasladamos la posición a 0
		GLES10.glTranslatef(0, -offset + offsetExtra + posicioVertical, 0);
		for (final UI_VScrollingItem item : items) {
			// Miramos si estamos visualmente dentro de la zona de scrolling
			if (!(posSuperior > (posicioVertical + tamanyVertical) || ((posSuperior < posicioVertical - offsetExtra - item.getHeight())))) {
				// Si lo estamos, dibujamos el elemento
				item.drawRect();
			}
			GLES10.glTranslatef(0, item.getHeight(), 0);
			// posSuperior must grow by the same heights passed to glTranslatef. The final restore
			// subtracts offsetExtra + posicioVertical + posSuperior, which equals the net
			// translation applied.
			posSuperior = posSuperior + item.getHeight();
		}
		
		// Reestablecemos la translate
		GLES10.glTranslatef(0, - offsetExtra - posicioVertical - posSuperior, 0);
	}
	
	public UI_image superPuzzle500;
	public UI_image superPuzzle750;
	public UI_image superPuzzle1000;
	
	public UI_image estrella_ON_1;
	public UI_image estrella_ON_2;
	public UI_image estrella_ON_3;
	
	public UI_image estrella_OFF_1;
	public UI_image estrella_OFF_2;
	public UI_image estrella_OFF_3;
	
	
	
	// Dibujamos las imagenes
	// ----------------------------------------
	public void drawImg () {
		float posSuperior;
		
		// Si no hay nada, que nos retorne...
		if (items.size() == 0)
			return;
		
		// Miramos la posición del primer elemento, negativo si hay que dibujarlo por arriba del inicial
		posSuperior = -offset;
		
		// Trasladamos la posición a 0
		GLES10.glTranslatef(0, -offset + offsetExtra + posicioVertical, 0);
		
		for (final UI_VScrollingItem item : items) {
			// Miramos si estamos visualmente dentro de la zona de scrolling
			if (!(posSuperior > (posicioVertical + tamanyVertical) || ((posSuperior < posicioVertical - offsetExtra - item.getHeight())))) {
				// Si lo estamos, dibujamos el elemento
				item.drawImg(this);
			}
			GLES10.glTranslatef(0, item.getHeight(), 0);
			posSuperior = posSuperior + item.getHeight();
		}
		
		// Reestablecemos la translate
		GLES10.glTranslatef(0, - offsetExtra - posicioVertical - posSuperior, 0);
	}
	
	public void drawImg2 () {
		float posSuperior;
		
		// Si no hay nada, que nos retorne...
		if (items.size() == 0)
			return;
		
		// Miramos la posición del primer elemento, negativo si hay que dibujarlo por arriba del inicial
		posSuperior = -offset;
		
		// Trasladamos la posición a 0
		GLES10.glTranslatef(0, -offset + offsetExtra + posicioVertical, 0);
		
		for (final UI_VScrollingItem item : items) {
			// Miramos si estamos visualmente dentro de la zona de scrolling
			if (!(posSuperior > (posicioVertical + tamanyVertical) || ((posSuperior < posicioVertical - offsetExtra - item.getHeight())))) {
				// Si lo estamos, dibujamos el elemento
				item.drawImg2(this);
			}
			GLES10.glTranslatef(0, item.getHeight(), 0);
			posSuperior = posSuperior + item.getHeight();
		}
		
		// Reestablecemos la translate
		GLES10.glTranslatef(0, - offsetExtra - posicioVertical - posSuperior, 0);
	}
	
	// Dibujamos los textos
	// ----------------------------------------
	public void drawText () {
		float posSuperior;
		
		// Si no hay nada, que nos retorne...
		if (items.size() == 0)
			return;
		
		// Miramos la posición del primer elemento, negativo si hay que dibujarlo por arriba del inicial
		posSuperior = -offset;
		
		// Trasladamos la posición a 0
		GLES10.glTranslatef(0, -offset + offsetExtra + posicioVertical, 0);
		
		for (final UI_VScrollingItem item : items) {
			// Miramos si estamos visualmente dentro de la zona de scrolling
			if (!(posSuperior > (posicioVertical + tamanyVertical) || ((posSuperior < posicioVertical - offsetExtra - item.getHeight())))) {
				// Si lo estamos, dibujamos el elemento
				item.drawText();
			}
			GLES10.glTranslatef(0, item.getHeight(), 0);
			posSuperior = posSuperior + item.getHeight();
		}
		
		// Reestablecemos la translate
		GLES10.glTranslatef(0, - offsetExtra - posicioVertical - posSuperior, 0);
	}
	
	// Dibujamos la barra de scroll y las cabeceras
	// ----------------------------------------
	public void drawRect2 () {
		if (scrollingAlpha != 0) {
			GLES10.glDisable(GLES10.GL_TEXTURE_2D);
			GLES10.glDisableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
			
			// Print the drag bar with specified color and its current alpha.
			GLES10.glColor4f(0.4f, 0.4f, 0.4f, scrollingAlpha);
			
			// With no scroll range the bar is drawn unshifted, which also avoids dividing by zero.
			if (maxOffset - minOffset != 0) {
				// The bar moves through the table height minus its own height, e.g. offset 150 of
				// 300 with a 490 bar in 700 gives 0.5 * 210 = 105. The next glTranslatef undoes
				// this.
				GLES10.glTranslatef(0, (offset/(maxOffset - minOffset)) * (tamanyVertical - (tamanyVertical * (tamanyVertical / getMaxHeight()))), 0);
				GLES10.glVertexPointer(2, GLES10.GL_SHORT, 0, scrollingVertexBuffer);
				GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
				GLES10.glTranslatef(0, -((offset/(maxOffset - minOffset)) * (tamanyVertical - (tamanyVertical * (tamanyVertical / getMaxHeight())))), 0);
			} else {
				GLES10.glVertexPointer(2, GLES10.GL_SHORT, 0, scrollingVertexBuffer);
				GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
			}
			
			GLES10.glEnable(GLES10.GL_TEXTURE_2D);
			GLES10.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
			GLES10.glColor4f(1, 1, 1, 1);
		}
		
		// The headers are drawn after the bar so they cover it.
		tableHeader1.draw();
		tableHeader2.draw();
		tableHeader3.draw();
	}

	
	/**
	 * Advances the animation by one step per call.
	 */
	public void update () {
		
		
		if (!selected && (offset < minOffset) && (velocity == 0)) {
			// (1 - sin(a*PI + PI/2)) / 2 is (1 - cos(a*PI)) / 2. It eases from 0 to 1 over the 20
			// steps and gives 0.5 at step 10. The last step snaps exactly to the limit.
			final float aux = (float) tempsBouncing / tempsTotalBouncing;
			final float progress = (float) (1 - Math.sin((aux * Math.PI) + (Math.PI / 2))) / 2;
			offset = posInicialBouncing + ((minOffset - posInicialBouncing) * progress);
			if (tempsBouncing == tempsTotalBouncing)
				offset = minOffset;
			tempsBouncing++;
		} else if (!selected && (offset > maxOffset) && (velocity == 0)) {
			final float aux = (float) tempsBouncing / tempsTotalBouncing;
			final float progress = (float) (1 - Math.sin((aux * Math.PI) + (Math.PI / 2))) / 2;
			offset = posInicialBouncing + ((maxOffset - posInicialBouncing) * progress);
			if (tempsBouncing == tempsTotalBouncing)
				offset = maxOffset;
			tempsBouncing++;
		} else {
			if (!selected && (velocity != 0)) {
				offset += velocity;
				// Friction is stronger outside the range (0.7) than inside it (0.9).
				if (offset < minOffset || offset > maxOffset)
					velocity = (float) (velocity * 0.7);
				else
					velocity = (float) (velocity * 0.9);
			}
			// Stopping also records the start point for the bounce, so the branches above begin at
			// step 0 from the current offset.
			if (Math.abs(velocity) < 0.5) {
				velocity = 0;
				posInicialBouncing = offset;
				tempsBouncing = 0;
			}
		}
		
		// The bar fades 0.05 per idle step, so from 0.6 it vanishes in 12 steps.
		if (velocity == 0) {
			scrollingAlpha = (float) (scrollingAlpha - 0.05);
			if (scrollingAlpha < 0)
				scrollingAlpha = 0;
		}
	}
	
	// Gestión de los touch
	// ----------------------------------------
	
	public boolean actionDown (final float x, final float y) {
		boolean trobat = false;
		
		// Indica si realmente hemos toqueteado esta lista
		boolean dragStarted = false;
		
		// Calculo la posición de y a buscar
		float actualPos = -posicioVertical + offsetExtra - offset;

		for (final UI_VScrollingItem item : items) {
			// The call comes before "|| trobat" so every row receives the touch even after an
			// earlier one matched. The y passed is local to the row.
			trobat = item.actionDown(x, posicioVertical + y - actualPos) || trobat;
			actualPos += item.getHeight();
		}
		
		if (trobat)
			selected = false;
		else {
			// Cogemos la altura a la que se ha efectuado el touch
			lastY = y;
			// A drag only starts inside the populated part of the table.
			if (y >= (posicioVertical + offsetExtra) && y <= (posicioVertical + tamanyVertical)) {
				touchedPositionX = x;
				touchedPositionY = y;
				selected = true;
				offsetTouched = offset;
				possibleTouch = true;
				dragStarted = true;
			} else {
				selected = false;
			}
		}
		// This is true only when a drag started, not when a row consumed the touch.
		return dragStarted;
	}
	
	public void actionMove (final float x, final float y) {
		
		// Si estaba pulsado...
		if (selected) {
			offset = offsetTouched - (y - touchedPositionY);
			// Overscroll is damped: below minOffset the offset is halved, and above maxOffset the
			// excess is halved, e.g. 340 over a max of 300 becomes 320.
			if (offset < minOffset)
				offset = (float) (offset * 0.5);
			if (offset > maxOffset) {
				final float dif = (offset - maxOffset);
				offset = maxOffset + (dif / 2);
			}
			
			// Si son diferentes
			if (-y + lastY != 0) {
				// The fling velocity is the last finger step, inverted, and halved while
				// overscrolled.
				velocity = -y + lastY;
				if (offset < minOffset || offset > maxOffset)
					velocity = (float) (velocity * 0.5);
			}
			
			// Lo guardo i calculo la velocidat
			lastY = y;
			
			if (Math.abs(velocity) < 0.05)
				velocity = 0;
			
			scrollingAlpha = 0.6f;
			if (possibleTouch) {
				auxX = touchedPositionX - x;
				auxY = touchedPositionY - y;
				// Moving more than 10 units from the press cancels the tap.
				if ((Math.sqrt((auxX * auxX) + (auxY * auxY)) > 10)) possibleTouch = false;
			}
		}
	}
	
	public Object actionUp (final float x, final float y) {
		
		boolean trobat = false;
		PuzzleHdr enc;
		
		Object resultat = null;
		
		// Calculo la posición de y a buscar
		float actualPos = -posicioVertical + offsetExtra - offset;
		// Every row gets actionUp. If several return a value, the last one wins.
		for (final UI_VScrollingItem item : items) {
			// Cogemos un elemento de la vista y actualizamos la posición buscada
			enc = (PuzzleHdr) item.actionUp(x, posicioVertical + y - actualPos);
			actualPos += item.getHeight();
			
			if (enc != null) {
				trobat = true;
				resultat = enc;
			}
		}
		
		if (trobat) {
			selected = false;
			tempsBouncing = 0;
			posInicialBouncing = offset;
			possibleTouch = false;
		} else {
			selected = false;
			tempsBouncing = 0;
			posInicialBouncing = offset;
			// A tap that no row consumed selects the row under the finger.
			if (possibleTouch) {
				actualPos = -posicioVertical + offsetExtra - offset;
				for (final UI_VScrollingItem item : items) {
					if (!(posicioVertical + y - actualPos < 0) && !(posicioVertical + y - actualPos > item.getHeight())) {

						// Hemos encontrado el puzle que se ha apretado, y ahora miramos si la colección seleccionada esta descargada...
						final Collection myCollection = GameClass.getInstance().llistaPuzzles.getSelectedCollection();						
						// The puzzle opens only if its collection is downloaded. The method still
						// returns null in that case.
						if (GameClass.getInstance().preferences.isDownloaded(myCollection.idCollection)) {
							possibleTouch = false;
							GameClass.getInstance().llistaPuzzles.selectedPuzzle = item.getObject();
							GameClass.getInstance().controladorPantalles.setPantallaActual(Constants.PANTALLA_NEW_PUZZLE, false);
							return null;
						}
					}
					// actualPos must advance for every row, or later rows are hit-tested at the
					// wrong height.
					actualPos += item.getHeight();
				}
			}
			possibleTouch = false;
			resultat = null;
		}
		
		return resultat;
	}
	
	
	// Obtenemos el alto total de los items
	// ----------------------------------------
	private float getMaxHeight () {
		// An empty list gives 0.
		float result = 0;
		for (final UI_VScrollingItem item : items) {
			result += item.getHeight();
		}
		
		return result;
	}
	
}
