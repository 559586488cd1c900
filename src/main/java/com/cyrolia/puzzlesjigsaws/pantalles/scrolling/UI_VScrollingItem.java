/*
 * One row of a vertical scrolling puzzle list: a coloured band, a bordered thumbnail, a title on
 * one or two lines, an author line and, for the user's own collection, a "del" button. The
 * constructor lays everything out as fractions of the row height tamanyV. The owning table calls
 * drawRect, drawImg, drawImg2 and drawText, and drawImg loads the thumbnail texture the first time
 * it runs. The row rect, background and border are static, so all rows share the geometry of the
 * first row built.
 */
package com.cyrolia.puzzlesjigsaws.pantalles.scrolling;

import android.opengl.GLES10;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.MyApplication;
import com.cyrolia.puzzlesjigsaws.R;
import com.cyrolia.puzzlesjigsaws.model.Collection;
import com.cyrolia.puzzlesjigsaws.model.PuzzleHdr;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_button;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_image;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_rect;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_text;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

public class UI_VScrollingItem {

	private final PuzzleHdr puzzlehdr;
	/**
	 * Created only once, so later rows built with another tamanyV still report the first row's
	 * height through getHeight.
	 */
	private static CGRect rect;
	private final UI_image imatge;
	private final UI_text jigsawTitle;
	private UI_text jigsawTitle2;
	private final UI_text autor;
	private static UI_rect bordeImatge;
	/**
	 * Shared by every row and built with the first row's colour, which is why drawRect sets this
	 * row's colour before each draw.
	 */
	private static UI_rect rectFondo;
	private final float r;
	private final float g;
	private final float b;
	/**
	 * Set only for own collections, and every use is guarded by an isOwn check.
	 */
	private UI_button eliminar;
	/**
	 * False until drawImg triggers loadTexture, and reset by remove and removeTextures so the next
	 * draw reloads the texture.
	 */
	private boolean textureLoaded;


	public UI_VScrollingItem(final float tamanyV, final float _r, final float _g,
			final float _b, final PuzzleHdr _puzzlehdr) {

		r = _r;
		g = _g;
		b = _b;
		puzzlehdr = _puzzlehdr;

		if (rect == null)
			rect = new CGRect(0, 0, Constants.DEVICE_WIDTH,
					tamanyV);

		if (rectFondo == null)
			rectFondo = new UI_rect(rect, r, g, b, 1);
		Collection Colleccio = GameClass.getInstance().llistaPuzzles.getSelectedCollection();
		if (!Colleccio.isOwn()) {
			// Bundled thumbnails are looked up as a drawable named after the lowercased imgFile
			// plus "_little".
			int resource = MyApplication.getAppContext().getResources()
					.getIdentifier((puzzlehdr.imgFile.toLowerCase()) + "_little", "drawable", MyApplication.getAppContext().getPackageName());
			// The thumbnail has an 8% margin and is 84% of the row tall, at a 320:480 width to
			// height ratio. For example, with tamanyV 150 it sits at (12, 12) and is 84 by 126.
			imatge = new UI_image(new CGRect(0.08f * tamanyV, 0.08f * tamanyV, 0.84f * tamanyV *320./480., 0.84f * tamanyV), resource, true);
			// Collection "005" shows the author without the "By " prefix.
			if (!"005".equals(Colleccio.idCollection)) {
				autor = new UI_text("By " + puzzlehdr.author, Constants.DEVICE_WIDTH/20f, (0.08f * tamanyV + (0.84f * tamanyV*320f/480f)) * 1.1f, (tamanyV / 2f) * 0.5f, Constants.LEFT_ALIGN);
			}
			else {
				autor = new UI_text("" + puzzlehdr.author, Constants.DEVICE_WIDTH/20f, (0.08f * tamanyV + (0.84f * tamanyV*320f/480f)) * 1.1f, (tamanyV / 2f) * 0.5f, Constants.LEFT_ALIGN);
			}
			textureLoaded = false;
		} else {
			// Own puzzles load the thumbnail from a file name instead of a resource id, and show
			// an empty author line.
			imatge = new UI_image(new CGRect(0.08f * tamanyV, 0.08f * tamanyV, 0.84f * tamanyV*320./480., 0.84f * tamanyV), puzzlehdr.imgFile+"_little.jpg", true);
			autor = new UI_text("", Constants.DEVICE_WIDTH/20f, (0.08f * tamanyV + (0.84f * tamanyV*320f/480f)) * 1.1f, (tamanyV / 2f) * 0.5f, Constants.LEFT_ALIGN);
			textureLoaded = false;
		}
		if (Colleccio.isOwn())
			eliminar = new UI_button(new CGRect(Constants.DEVICE_WIDTH-0.5*tamanyV, 0.1*tamanyV, 0.4*tamanyV, 0.2*tamanyV), R.drawable.boto_little_normal, R.drawable.boto_little_selected, "del");
		
		if (bordeImatge == null)
			bordeImatge = new UI_rect(new CGRect(0.08f * tamanyV-1, 0.08f * tamanyV-1, 0.84f * tamanyV*320./480. + 2, 0.84f * tamanyV + 2), 0f, 0f, 0f, 1f);


		// Long titles are split into two lines at word boundaries
		if (puzzlehdr.name.length() >= 25) {
			String [] strings= puzzlehdr.name.split(" ");
			String string1="", string2="";
			boolean canviLinea=false;
			for (String string : strings) {
				// Words fill line one while the line plus the next word stays under 25 characters.
				// After the first word that doesn't fit, all remaining words go to line two. For
				// "The Great Wall of China at Dawn", line one is "The Great Wall of China " (23
				// characters before the word "at") and line two is "at Dawn ".
				if (!canviLinea && (string1+string).length() < 25) {
					string1=string1+string+" ";
				}
				else {
					string2=string2+string+" ";
					canviLinea=true;
				}
			}
			// Two-line titles sit at 0.55 and 0.425 of the row height, and a single line sits at
			// 0.5. The x position is just right of the thumbnail, scaled by 1.1.
			jigsawTitle = new UI_text(string1, Constants.DEVICE_WIDTH/16f, (0.08f * tamanyV + (0.84f * tamanyV*320f/480f)) * 1.1f, (tamanyV / 2f) * 1.1f, Constants.LEFT_ALIGN);
			jigsawTitle2 = new UI_text(string2, Constants.DEVICE_WIDTH/16f, (0.08f * tamanyV + (0.84f * tamanyV*320f/480f)) * 1.1f, (tamanyV / 2f) * 0.85f, Constants.LEFT_ALIGN);
		} else {
			jigsawTitle = new UI_text(puzzlehdr.name, Constants.DEVICE_WIDTH/16f, (0.08f * tamanyV + (0.84f * tamanyV*320f/480f)) * 1.1f, (tamanyV / 2f), Constants.LEFT_ALIGN);
		}
	}


	public void loadTexture() {
		imatge.loadTexture();
		textureLoaded = true;
	}
	
	public void remove() {
		imatge.removeTexture();
		textureLoaded = false;
	}

	public void drawRect() {
		rectFondo.setColor(r, g, b, 1);
		rectFondo.draw();
		
		bordeImatge.draw();
	}

	public void drawText() {
		Collection Colleccio = GameClass.getInstance().llistaPuzzles.getSelectedCollection();
		jigsawTitle.draw();
		if (jigsawTitle2!=null)
			jigsawTitle2.draw();
		// Title drawn a second time slightly shifted to make it look bold
		GLES10.glTranslatef(0.5f, 0f, 0f);
		jigsawTitle.draw();
		if (jigsawTitle2!=null)
			jigsawTitle2.draw();
		// Undoes the shift so the author line and the button draw in place.
		GLES10.glTranslatef(-0.5f, 0f, 0f);
		autor.draw();
		if (Colleccio.isOwn())
			eliminar.drawText();
	}

	public void drawImg(UI_VScrollingTable table) {

		if (!textureLoaded)
			loadTexture();
		Collection Colleccio = GameClass.getInstance().llistaPuzzles.getSelectedCollection();
		imatge.draw();
		if (Colleccio.isOwn())
			eliminar.drawImg();
	}

	public void drawImg2(UI_VScrollingTable table) {
		final Collection Colleccio = GameClass.getInstance().llistaPuzzles.getSelectedCollection();
		// The badge is chosen from explicit id lists, and a super puzzle id outside those lists
		// draws no badge.
		if (puzzlehdr.isSuperPuzzle()) {
			if (puzzlehdr.idPuzzle.equals(Constants.SUPERPUZZLE1) || puzzlehdr.idPuzzle.equals(Constants.SUPERPUZZLE2) || puzzlehdr.idPuzzle.equals(Constants.SUPERPUZZLE5) ||
				puzzlehdr.idPuzzle.equals(Constants.SUPERPUZZLE6))
				table.superPuzzle500.draw();
			else if (puzzlehdr.idPuzzle.equals(Constants.SUPERPUZZLE3) || puzzlehdr.idPuzzle.equals(Constants.SUPERPUZZLE7))
				table.superPuzzle750.draw();
			else if (puzzlehdr.idPuzzle.equals(Constants.SUPERPUZZLE4) || puzzlehdr.idPuzzle.equals(Constants.SUPERPUZZLE8)) {
				table.superPuzzle1000.draw();
			}
		}
		if (!puzzlehdr.isSuperPuzzle() && !Colleccio.isOwn()) {
			// Stars are drawn at 80% alpha, and the colour is restored to opaque afterwards so
			// later drawing isn't translucent.
			GLES10.glColor4f(1f, 1f, 1f, 0.8f);
			
			// One star per level 0–2, lit only when the best completion for that level equals 100.
			if (puzzlehdr.getMillorCompletat(0) == 100) {
				table.estrella_ON_1.draw();
			} else {
				table.estrella_OFF_1.draw();
			}
			if (puzzlehdr.getMillorCompletat(1) == 100) {
				table.estrella_ON_2.draw();
			} else {
				table.estrella_OFF_2.draw();
			}
			if (puzzlehdr.getMillorCompletat(2) == 100) {
				table.estrella_ON_3.draw();
			} else {
				table.estrella_OFF_3.draw();
			}
			GLES10.glColor4f(1f, 1f, 1f, 1f);
		}
	}

	public boolean actionDown(final float x, final float y) {
		Collection Colleccio = GameClass.getInstance().llistaPuzzles.getSelectedCollection();
		if (Colleccio.isOwn()) {
			return eliminar.actionDown(x, y);
		}
		// Outside own collections the row never consumes a press.
		return false;
	}

	public Object actionUp(final float x, final float y) {
		Collection Colleccio = GameClass.getInstance().llistaPuzzles.getSelectedCollection();
		if (Colleccio.isOwn()) {
			// Returns the header so the caller knows which puzzle to delete, and null for any
			// other release.
			if (eliminar.actionUp(x, y))
				return puzzlehdr;
		}
		return null;
	}

	public float getHeight() {
		return rect.sizeY;
	}
	
	public PuzzleHdr getObject() {
		return puzzlehdr;
	}

	public void removeTextures() {
		// Does the same as remove.
		imatge.removeTexture();
		textureLoaded = false;
	}
}
