/*
 * Lets the user pick a gallery image, previews it and turns it into a new own puzzle. entrar
 * builds the background, three buttons (back, select, create) and the preview frame once. It then
 * reads and clears the startedFromGallery and imageReturned flags on MainActivity to decide
 * whether the picked file newOwnImage.jpg on external storage is shown and whether create is
 * enabled. actionUp launches the crop picker that writes that file. On create it copies the file
 * into the app files directory with a thumbnail, registers a PuzzleHdr and moves to the puzzle
 * list, releasing the preview texture whenever the screen is left.
 */
package com.cyrolia.puzzlesjigsaws.pantalles;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.MainActivity;
import com.cyrolia.puzzlesjigsaws.MyApplication;
import com.cyrolia.puzzlesjigsaws.R;
import com.cyrolia.puzzlesjigsaws.model.PuzzleHdr;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_button;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_image;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_rect;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;
import com.cyrolia.puzzlesjigsaws.utils.Constants;
import com.cyrolia.puzzlesjigsaws.utils.ImageTransform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PantallaCreatePuzzle extends Pantalla {
	
	
	/**
	 * Guards entrar so the background, buttons and preview are built only on the first entry;
	 * later entries only refresh button states and the preview.
	 */
	private boolean created = false;
	private UI_image imatgePuzzle = null;
	private UI_rect bordeImatge = null;
	
	@Override
	public void draw() {
		
		super.draw();
		bordeImatge.draw();
		imatgePuzzle.draw();
	}

	@Override
	public void update() {
		
	}

	@Override
	public void entrar() {
		if(created == false){
			// On screens no taller than 1.55 times their width, the background keeps a fixed 1.66
			// height-to-width shape and is anchored by its far edge, so part of it falls
			// off-screen; e.g. 480x720 gives a 796.8-tall image at y -76.8.
			if(((float)Constants.DEVICE_HEIGHT/Constants.DEVICE_WIDTH) <= 1.55){
				imatgeFondo = new UI_image( new CGRect((float)0,Constants.DEVICE_HEIGHT - Constants.DEVICE_WIDTH*1.66f,
						Constants.DEVICE_WIDTH,Constants.DEVICE_WIDTH*1.66f),R.drawable.menu);
			}else{
				imatgeFondo = new UI_image( new CGRect((float)0,(float)0, Constants.DEVICE_WIDTH,Constants.DEVICE_HEIGHT),R.drawable.menu);
			}
			
			// Buttons sit side by side in three equal columns, each 95% of a column wide and 80%
			// of a slot that is 0.6 of the height split into 6.5; indices 0, 1 and 2 are what
			// actionUp switches on.
			float alsadaBoto = (Constants.DEVICE_HEIGHT*0.6f) / 6.5f;
			float ampladaBoto = Constants.DEVICE_WIDTH / 3.0f;
			float posicio1  = Constants.DEVICE_HEIGHT * 0.77f;
		
			
			botons.add(new UI_button(new CGRect(0, posicio1, ampladaBoto*0.95f, alsadaBoto*0.8f), R.drawable.botonormal, R.drawable.botoselected, 
					MyApplication.getAppContext().getResources().getString(R.string.back)));
			
			botons.add(new UI_button(new CGRect(ampladaBoto, posicio1, ampladaBoto*0.95f, alsadaBoto*0.8f), R.drawable.botonormal, R.drawable.botoselected,
					MyApplication.getAppContext().getResources().getString(R.string.select)));
		
			botons.add(new UI_button(new CGRect(2*ampladaBoto, posicio1, ampladaBoto*0.95f, alsadaBoto*0.8f), R.drawable.botonormal, R.drawable.botoselected, 
					MyApplication.getAppContext().getResources().getString(R.string.create)));
			
			// The preview is half the screen high with a 2:3 width-to-height shape, matching the
			// 320:480 crop asked of the picker, and centred; e.g. height 800 gives 266.7 by 400.
			float imgY = Constants.DEVICE_HEIGHT * 0.5f;
			float imgX = imgY / 1.5f;
			
			imatgePuzzle = new UI_image(new CGRect(Constants.DEVICE_WIDTH / 2.0 - imgX / 2.0f, Constants.DEVICE_HEIGHT / 2.0 - imgY / 2.0f, imgX, imgY), "");
			
			// The frame is the preview rectangle grown by one unit on every side, drawn before the
			// image so only its rim shows.
			bordeImatge = new UI_rect(new CGRect(Constants.DEVICE_WIDTH / 2.0 - imgX / 2.0f - 1.0, Constants.DEVICE_HEIGHT / 2.0 - imgY / 2.0f - 1.0
					, imgX + 2.0f, imgY + 2.0f), 0.0f, 0.0f, 0.0f, 1.0f);
			
			created = true;
		}
		
		
		MainActivity mainActivity = GameClass.getInstance().controladorPantalles.mainActivity;
		
		// Coming back from the picker, create is enabled only when an image was returned,
		// otherwise the preview is cleared; both flags are reset so a later plain entry does not
		// reuse them.
		if(mainActivity.startedFromGallery == true){
			
			
			botons.elementAt(2).enable();
			
			if(mainActivity.imageReturned == true){
				imatgePuzzle.setResourcePath(Environment.getExternalStorageDirectory() + "/newOwnImage.jpg");
				
			}else{
			
				botons.elementAt(2).disable();
				imatgePuzzle.removeTexture();
			}
			mainActivity.startedFromGallery = false;
			mainActivity.imageReturned = false;
			
		}else{
			
			// On a normal entry there is no picked image yet, so create stays off, and select is
			// enabled only while external storage is mounted, since the picker writes its result
			// there.
			botons.elementAt(2).disable();
			
			String status = Environment.getExternalStorageState();

	        if (status.equals(Environment.MEDIA_MOUNTED) == false) {
	        	botons.elementAt(1).disable();
	        } else {
	        	botons.elementAt(1).enable();
	        }
		}
		
	}

	@Override
	public void sortir() {
		imatgePuzzle.removeTexture();
	}

	@Override
	public void actionDown(float x, float y) {
		// Stops at the first button that claims the touch, so a later button does not also get the
		// press.
		for(int i=0;i<botons.size();i++){
			boolean botoActual = botons.elementAt(i).actionDown(x, y);
			if(botoActual == true){
				break;
			}
		}
	}

	@Override
	public void actionMove(float x, float y) {
		
	}

	@Override
	public void actionUp(float x, float y) {
		int i = 0;
		for(i = 0;i<botons.size();i++){
			boolean botoActual = botons.elementAt(i).actionUp(x, y);
			if(botoActual == true){
				// Back releases the preview texture after switching screens and returns before any
				// other button is checked.
				if(i == 0){
					GameClass.getInstance().controladorPantalles.setPantallaActual(Constants.PANTALLA_SELECT_PUZZLE, false);	//Torna a la llista de puzzles
					imatgePuzzle.removeTexture();
					return;
				}else if(i == 1){
					imatgePuzzle.removeTexture();
					
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
					photoPickerIntent.setType("image/*");
					// The crop extras ask the picker for a 320:480 cut saved as JPEG to the same
					// external file that entrar later previews and create reads.
					photoPickerIntent.putExtra("crop", "true");
					photoPickerIntent.putExtra("aspectX", 320);
					photoPickerIntent.putExtra("aspectY", 480);
					Uri newUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/newOwnImage.jpg"));
					photoPickerIntent.putExtra("output", newUri);
					photoPickerIntent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
					// The result comes back to the activity under request code PICK_IMAGE.
					GameClass.getInstance().controladorPantalles.mainActivity.startActivityForResult(photoPickerIntent,MainActivity.PICK_IMAGE);
					return;
				}else{
					// Create does nothing until a preview texture is loaded, that is, until a
					// picked image has been shown.
					if(imatgePuzzle.getIdTexture() != -1){
						
						// The current time in milliseconds names both stored files and becomes the
						// puzzle id.
						String idPuzzle = String.valueOf(System.currentTimeMillis());
						
						BitmapFactory.Options options = new BitmapFactory.Options();
						// inScaled false keeps the decoded bitmap at the file's own pixel size
						// instead of scaling it for screen density.
						options.inScaled = false;
	
						Bitmap bigFile = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/newOwnImage.jpg",options);
		            try (FileOutputStream out = new FileOutputStream(MyApplication.getAppContext().getFilesDir() + "/000/" + idPuzzle + ".jpg")) {
		                // The full image is saved as JPEG at quality 90 in the files directory
		                // under "/000/". On a failure nothing is created and the photo is kept.
		                if (!bigFile.compress(Bitmap.CompressFormat.JPEG, 90, out))
		                    throw new IOException("not written");
		            } catch (Exception e) {
		                e.printStackTrace();
		                return;
		            }
						// The display name comes from getLastOwnId, read before the new header is
						// added to the list.
						String namePuzzle = "Puzzle_" + GameClass.getInstance().llistaPuzzles.getLastOwnId();
				
					// The thumbnail is written next to the full image with a "_little" suffix; a
					// failure there is only logged and creation goes on.
					Bitmap littleFile = ImageTransform.resizeBitmap(bigFile, 120.0f, 80.0f);
					
		            try (FileOutputStream out = new FileOutputStream(MyApplication.getAppContext().getFilesDir() + "/000/" + idPuzzle + "_little.jpg")) {
		                littleFile.compress(Bitmap.CompressFormat.JPEG, 90, out);
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
						
					bigFile.recycle();
					littleFile.recycle();
					
					PuzzleHdr hdr = new PuzzleHdr();		//Carrego les dades bàsiques del puzzle
					hdr.idPuzzle = idPuzzle;
					// imgFile holds the path without the ".jpg" extension, so both the full image
					// and its "_little" thumbnail can be reached from it.
					hdr.imgFile = MyApplication.getAppContext().getFilesDir() + "/000/" + idPuzzle;
					hdr.name = namePuzzle;
					hdr.author = "user";
					
					GameClass.getInstance().llistaPuzzles.addNewPuzzle(hdr);
					
					// After adding, the own collection is selected and collection0Tried is set
					// before the list screen is shown.
					GameClass.getInstance().llistaPuzzles.selectOwnCollection();
					GameClass.getInstance().preferences.collection0Tried = true;
					
					GameClass.getInstance().controladorPantalles.setPantallaActual(Constants.PANTALLA_SELECT_PUZZLE, false);
					
					// The external picked file is removed once its copy is stored; the preview
					// texture is released last.
					File f = new File(Environment.getExternalStorageDirectory() + "/newOwnImage.jpg");
					f.delete();
					
					imatgePuzzle.removeTexture();
					
					}
				}
			}
		}
	}
	
}
