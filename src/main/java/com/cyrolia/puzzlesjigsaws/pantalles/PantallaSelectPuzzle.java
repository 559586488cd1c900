/*
 * Shows the puzzles of the selected collection in a scrolling table, together with the
 * collection's name, its description and a row of action buttons (back, create, try, buy,
 * download, delete). entrar builds the widgets once, then on every entry reloads the table and
 * texts and enables buttons from the purchase, clicked and downloaded flags in preferences. update
 * polls download progress every tenth frame. draw chooses which buttons to render from the same
 * flags. The touch handlers pass a tap to the first button that claims it, or else to the table.
 */
package com.cyrolia.puzzlesjigsaws.pantalles;

import android.opengl.GLES10;
import android.os.Build;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.MyApplication;
import com.cyrolia.puzzlesjigsaws.Preferences;
import com.cyrolia.puzzlesjigsaws.R;
import com.cyrolia.puzzlesjigsaws.model.Collection;
import com.cyrolia.puzzlesjigsaws.model.PuzzleHdr;
import com.cyrolia.puzzlesjigsaws.pantalles.scrolling.UI_VScrollingTable;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_button;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_rect;
import com.cyrolia.puzzlesjigsaws.pantalles.utils.UI_text;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

public class PantallaSelectPuzzle extends Pantalla {
	private UI_VScrollingTable collectionTable;
	private UI_button backButton, createButton, tryButton,  buyButton, downloadButton, deleteButton;
	private UI_text collectionName, collectionDescription1, collectionDescription2, collectionDescription3;
	private UI_rect sombraFosca;
	private UI_text downloading;
	/**
	 * Becomes true when the collection is already purchased and downloaded, or when polling sees
	 * the download reach 100%; once true, update stops rewriting the progress text.
	 */
	boolean downloaded = false;

	/**
	 * created makes widget construction happen only on the first entrar; isOwn caches the selected
	 * collection's ownership so draw can branch on it.
	 */
	private boolean created = false, isOwn;

	public PantallaSelectPuzzle() {
	}

	public void entrar() {
		if (!created) {
			// The table takes the bottom 0.2 of the height and the info area starts at 0.8; e.g.
			// an 800-pixel-high device gives a table height of 160, a margeTaula of 20 and a yBase
			// of 640, so the name sits at 640 + 3.5*20 = 710.
			float alcadaTaula = Constants. DEVICE_HEIGHT*0.2f;
			float margeTaula = alcadaTaula/8;
			float yBase = Constants. DEVICE_HEIGHT*0.8f;
			float marges = Constants.DEVICE_WIDTH/16.0f;
			float amplada = Constants.DEVICE_WIDTH/4.0f;
			
			collectionTable =  new UI_VScrollingTable(alcadaTaula) ;
			collectionName = new UI_text("", Constants.DEVICE_WIDTH/14.0f, marges, yBase + 3.5f *  margeTaula, Constants.LEFT_ALIGN);
			collectionDescription1 = new UI_text("", Constants.DEVICE_WIDTH/16.0f, marges, yBase + 1.5f *  margeTaula, Constants.LEFT_ALIGN);
			collectionDescription2 = new UI_text("", Constants.DEVICE_WIDTH/16.0f, marges, yBase + 2.1f *  margeTaula, Constants.LEFT_ALIGN);
			collectionDescription3 = new UI_text("", Constants.DEVICE_WIDTH/16.0f, marges, yBase + 0.9f *  margeTaula, Constants.LEFT_ALIGN);
			
			
			
			// Half-transparent black rectangle over the area from 0 to yBase; draw only paints it
			// while the collection is not downloaded.
			sombraFosca = new UI_rect ( new CGRect(0, 0, Constants. DEVICE_WIDTH,Constants. DEVICE_HEIGHT*0.8f), 0, 0, 0, 0.5f);
			
			// Every button uses the same row height, and create, buy, download and delete share
			// the left slot, so draw must render at most one of them.
			backButton = new UI_button(new CGRect(Constants.DEVICE_WIDTH - amplada - marges, yBase + 6 * margeTaula - amplada*0.22f, amplada, amplada*0.45f), R.drawable.boto_little_normal, R.drawable.boto_little_selected, MyApplication.getAppContext().getResources().getString(R.string.back));
			createButton = new UI_button(new CGRect(marges, yBase + 6 * margeTaula - amplada*0.22f, amplada, amplada*0.45f), R.drawable.boto_little_normal, R.drawable.boto_little_selected, MyApplication.getAppContext().getResources().getString(R.string.create));
			buyButton = new UI_button(new CGRect(marges, yBase + 6 * margeTaula - amplada*0.22f, amplada, amplada*0.45f), R.drawable.boto_little_normal, R.drawable.boto_little_selected, MyApplication.getAppContext().getResources().getString(R.string.buy));
			downloadButton = new UI_button(new CGRect(marges, yBase + 6 * margeTaula - amplada*0.22f, amplada, amplada*0.45f), R.drawable.boto_little_normal, R.drawable.boto_little_selected, MyApplication.getAppContext().getResources().getString(R.string.download));
			deleteButton = new UI_button(new CGRect(marges, yBase + 6 * margeTaula - amplada*0.22f, amplada, amplada*0.45f), R.drawable.boto_little_normal, R.drawable.boto_little_selected, "Delete");
			tryButton = new UI_button(new CGRect(Constants.DEVICE_WIDTH/2.0f-amplada/2.0f, yBase + 6 * margeTaula - amplada*0.22f, amplada, amplada*0.45f), R.drawable.boto_little_normal, R.drawable.boto_little_selected, "Try it!");

			downloading = new  UI_text("Downloading...", Constants.DEVICE_WIDTH/16.0f, marges, yBase + 6 * margeTaula - amplada*0.22f   + Constants.DEVICE_WIDTH/32.0f, 1);
			
			created = true;
		}

		// Resetting time to 0 makes update poll on the first frame after entry, because 0 % 10 ==
		// 0.
		time = 0;
		collectionTable.setData(GameClass.getInstance().llistaPuzzles.getLlistaPuzzles());

		Collection myCollection= GameClass.getInstance().llistaPuzzles.getSelectedCollection(); 
		collectionName.setText(myCollection.name);

		isOwn=myCollection.isOwn();

		// Long descriptions are split over two lines of under 40 characters
		if (myCollection.description.length() >= 40){
			String[] arr = myCollection.description.split(" ");
			String s1 ="";
			String s2 ="";
			boolean a= false;
			// Words go into s1 while s1 plus the word stays under 40 characters. The first word
			// that does not fit sets a, and from then on every remaining word goes to s2, even
			// short ones, so s2 has no length cap. Both strings end with a trailing space.
			for (String s: arr){
				if (!a && (s1+s).length() < 40 ){
					s1+=s+" ";
				}else{
					s2+=s+" ";
					a=true;
				}
			}
			collectionDescription2.setText(s1);
			collectionDescription3.setText(s2);
			collectionDescription1.setText("");
		}else{
			collectionDescription1.setText(myCollection.description);
			collectionDescription2.setText("");
			collectionDescription3.setText("");

		}

		if(Build.VERSION.SDK_INT  < android.os.Build.VERSION_CODES.GINGERBREAD && myCollection.isDownloadContent()){
			buyButton.disable();
		}

		// Every action button starts disabled, and only the branches below re-enable them for the
		// current state.
		createButton.disable();
		buyButton.disable();
		downloadButton.disable();
		deleteButton.disable();
		tryButton.disable();

		downloaded=false;
		// Own collection: if purchased, only create is enabled; if not, buy is enabled, plus try
		// if it has not been tried yet. Other collections: not purchased enables buy, purchased
		// but not clicked enables download, and clicked and downloaded enables delete for download
		// content.
		if (myCollection.isOwn()){
			deleteButton.disable();
			if (GameClass.getInstance().preferences.isPurchased(myCollection.idCollection)){
				downloaded=true;
				createButton.enable();
			}else{
				buyButton.enable();
				if (!GameClass.getInstance().preferences.collection0Tried)
					tryButton.enable();
			}
		}else{
	
			if (GameClass.getInstance().preferences.isPurchased(myCollection.idCollection)){
				if (GameClass.getInstance().preferences.isClicked(myCollection.idCollection)){
					if (GameClass.getInstance().preferences.isDownloaded(myCollection.idCollection)){
						if (myCollection.isDownloadContent())
							deleteButton.enable();
						
						downloaded=true;
					}

				}else{
					downloadButton.enable();
				}
			}else{
				buyButton.enable();
			}
		}

	}
	int time;
	public void update() {
		collectionTable.update();

		Collection myCollection= GameClass.getInstance().llistaPuzzles.getSelectedCollection(); 
		// The preferences are polled only every tenth frame. A download counts as in progress when
		// the collection is clicked but not yet downloaded.
		if (time%10==0)
			if( GameClass.getInstance().preferences.isClicked(myCollection.idCollection) && !GameClass.getInstance().preferences.isDownloaded(myCollection.idCollection)){
				buyButton.disable();
				float porcentatge  = GameClass.getInstance().controladorPantalles.mainActivity.downloadManager.getDownloadStatus(myCollection.idCollection);
				// A status of -1 is skipped. Any other value is treated as a fraction, e.g. 0.42
				// shows "Downloading...42%". Only an exact 1.0 marks the download finished and
				// enables delete.
				if (porcentatge!=-1){
					if (!downloaded)
						downloading.setText("Downloading..."+(int)(porcentatge*100)+"%");
					if (porcentatge==1.0f){
						downloaded=true;
						if (myCollection.isDownloadContent())
							deleteButton.enable();
					}
				}
			}
		
		time++;
	}
	public void draw() {
		super.draw();

		Collection myCollection= GameClass.getInstance().llistaPuzzles.getSelectedCollection(); 
		Preferences p = GameClass.getInstance().preferences;

		// All images are drawn first and all button texts afterwards, in a second pass with the
		// same branching, so labels end up on top of the graphics.
		collectionTable.drawRect();
		collectionTable.drawImg();
		collectionTable.drawImg2();
		collectionTable.drawText();
		collectionTable.drawRect2();
		backButton.drawImg();
		// Own collections choose between create and buy plus try from collection0Bought, while
		// entrar enables them from isPurchased.
		if (isOwn){
			
			if (GameClass.getInstance().preferences.collection0Bought)
				createButton.drawImg();
			else{
				buyButton.drawImg();

				tryButton.drawImg();
			}
		}else{
			if (!p.isPurchased(myCollection.idCollection)){
				buyButton.drawImg();
			}else if (!p.isClicked(myCollection.idCollection)){
				downloadButton.drawImg();

			}else if (p.isDownloaded(myCollection.idCollection)&&  myCollection.isDownloadContent()){
				deleteButton.drawImg();		
			}
		}

		// The name is drawn twice, half a unit apart horizontally, to thicken the glyphs; the
		// second translate restores the matrix.
		collectionName.draw();
		GLES10.glTranslatef(0.5f, 0 , 0);
		collectionName.draw();
		GLES10.glTranslatef(-0.5f, 0 , 0);
		collectionDescription1.draw();
		collectionDescription2.draw();
		collectionDescription3.draw();
		
		backButton.drawText();
		
		if (isOwn){
			if (GameClass.getInstance().preferences.collection0Bought)
				createButton.drawText();
			else{
				buyButton.drawText();

				tryButton.drawText();
			}
		}else{
			if (!p.isPurchased(myCollection.idCollection)){
				buyButton.drawText();
			}else if (!p.isClicked(myCollection.idCollection)){
				downloadButton.drawText();
			}else if (!p.isDownloaded(myCollection.idCollection)){
				downloading.draw();
			}else  if (myCollection.isDownloadContent())
				deleteButton.drawText();	

		}
		if (!p.isDownloaded(myCollection.idCollection))
			sombraFosca.draw();
	
	}

	public void sortir() {
		collectionTable.remove();
	}

	public void actionDown( float x,  float y) {
		// Each button is offered the press only while no earlier one has claimed it, and the table
		// sees it only if no button did.
		boolean trobat =  backButton.actionDown(x, y);
		
		if(!trobat)
			trobat = createButton.actionDown(x, y);
		
		if(!trobat)
			trobat = tryButton.actionDown(x, y);
		
		if(!trobat)
			trobat =buyButton.actionDown(x, y);

		if(!trobat)
			trobat =downloadButton.actionDown(x, y);

		if(!trobat)
			trobat =deleteButton.actionDown(x, y);

		if(!trobat)
			collectionTable.actionDown(x, y); 
	}



	public void actionMove( float x,  float y) {
		collectionTable.actionMove(x,y);
	}

	public void actionUp( float x,  float y) {
		Collection myCollection= GameClass.getInstance().llistaPuzzles.getSelectedCollection(); 

		// Back returns to collection selection; create and try both open the create-puzzle screen.
		if(backButton.actionUp(x, y)){
			GameClass.getInstance().controladorPantalles.setPantallaActual(Constants.PANTALLA_SELECT_COLLECTION, false);
		}else if(createButton.actionUp(x, y)){
			GameClass.getInstance().controladorPantalles.setPantallaActual(Constants.PANTALLA_CREATE_PUZZLE, false);
		}else if(tryButton.actionUp(x, y)){
			GameClass.getInstance().controladorPantalles.setPantallaActual(Constants.PANTALLA_CREATE_PUZZLE, false);
		}else {
			// Buy and download disable their own button before handing the collection to the
			// activity, so a second tap cannot start the request again. Delete re-enables download
			// and clears downloaded.
			if(buyButton.actionUp(x, y)){
				buyButton.disable();

				GameClass.getInstance().controladorPantalles.mainActivity.buyCollection(myCollection);

			}else
				if(downloadButton.actionUp(x, y)){
					downloadButton.disable();

					GameClass.getInstance().controladorPantalles.mainActivity.downloadCollection(myCollection);

				}else
					if(deleteButton.actionUp(x, y)){
						GameClass.getInstance().controladorPantalles.mainActivity.deleteCollection(myCollection);
						downloadButton.enable();
						downloaded=false;
					}


			// This step also runs after a buy, download or delete tap. A non-null PuzzleHdr from
			// the table is removed from the own jigsaws, and the table is reloaded so it shows the
			// new list.
			PuzzleHdr puzzle = (PuzzleHdr)collectionTable.actionUp(x, y);
			if (puzzle!=null){
				GameClass.getInstance().llistaPuzzles.removeOwnJigsaw(puzzle);
				collectionTable.setData(GameClass.getInstance().llistaPuzzles.getLlistaPuzzles());
			}
		}
	}

}
