/*
 * Shows an in-game prompt asking the player to rate the app, drawn with OpenGL ES 1.0 over the
 * current screen. The constructor lays out a square panel, three buttons and five wrapped text
 * lines from the device size. It then updates launch counters in the "apprater" preferences and
 * sets visible once enough launches and days have passed. The owner calls draw each frame and
 * forwards touches to actionDown and actionUp, which do nothing while visible is false. Choosing
 * rate or never stores dontshowagain so later constructions skip the counters, while later only
 * hides this instance.
 */
package com.cyrolia.puzzlesjigsaws.pantalles.utils;

import android.content.SharedPreferences;
import android.opengl.GLES10;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.MyApplication;
import com.cyrolia.puzzlesjigsaws.R;
import com.cyrolia.puzzlesjigsaws.utils.CGRect;
import com.cyrolia.puzzlesjigsaws.utils.Constants;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Vector;

public class AppRater {
    private final static String APP_TITLE = "Puzzles & Jigsaws";
    /**
     * Together with LAUNCHES_UNTIL_PROMPT, both thresholds must be met before the constructor sets
     * visible.
     */
    private final static int DAYS_UNTIL_PROMPT = 2;
    private final static int LAUNCHES_UNTIL_PROMPT = 4;

    /**
     * Gates draw, actionDown and actionUp; set only by the constructor and cleared by any of the
     * three buttons.
     */
    public boolean visible;
    /* FRAME */
    private final ShortBuffer vertices;
    /**
     * Outer frame quad in vertices and inset inner quad in vertices2, each four x,y short pairs in
     * triangle-strip order.
     */
    private final ShortBuffer vertices2;
    /* BUTTONS */
    private final UI_button laterButton;
    private final UI_button yesButton;
    private final UI_button noButton;
    /* TEXT */
    private final Vector<String> question;
    /**
     * Serves as line height as well as glyph scale: draw places line i at positionTextY - textSize
     * * i.
     */
    private final int textSize;
    private final float positionTextX;
    private final float positionTextY;

    public AppRater() {
        // Layout is expressed for a 320-wide screen and scaled; on a 640-wide device scale is 2
        // and textSize becomes 46.
        float scale = Constants.DEVICE_WIDTH / 320f;

        /* PANEL */
        CGRect rectPanel = new CGRect(Constants.DEVICE_WIDTH / 2.0 - Constants.DEVICE_WIDTH * 0.45f, Constants.DEVICE_HEIGHT / 2.0 - Constants.DEVICE_WIDTH * 0.45f, Constants.DEVICE_WIDTH * 0.9f, Constants.DEVICE_WIDTH * 0.9f);
        // The panel is a centred square 0.9 of the screen width on a side; on a 320x480 screen it
        // has origin (16, 96) and size 288, so marge is 5.76 and the inner panel is inset by that
        // on every side.
        float marge = rectPanel.sizeY * 0.02f;
        CGRect rectPanel2 = new CGRect(rectPanel.originX + marge, rectPanel.originY + marge, rectPanel.sizeX - 2 * marge, rectPanel.sizeY - 2 * marge);

        /* TEXT */
        textSize = (int) (23f * scale);
        // Buttons are 0.675 of the panel width and a fifth as tall, 194.4 by 38.88 for a 288
        // panel; their offsets of 0.41, 0.23 and 0.05 of the panel height stack rate-now above
        // later above no, with y growing upward as the text layout also assumes.
        float boto_width = ((rectPanel.sizeX / 10) * 4.5f) * 1.5f;
        CGRect rectbutton1 = new CGRect(Constants.DEVICE_WIDTH / 2.0 - 0.5f * boto_width, rectPanel.originY + rectPanel.sizeY * 0.41f, boto_width, boto_width * 0.4 * 0.5);
        CGRect rectbutton2 = new CGRect(Constants.DEVICE_WIDTH / 2.0 - 0.5f * boto_width, rectPanel.originY + rectPanel.sizeY * 0.23f, boto_width, boto_width * 0.4 * 0.5);
        CGRect rectbutton3 = new CGRect(Constants.DEVICE_WIDTH / 2.0 - 0.5f * boto_width, rectPanel.originY + rectPanel.sizeY * 0.05f, boto_width, boto_width * 0.4 * 0.5);


        positionTextX = Constants.DEVICE_WIDTH * 0.13f;
        positionTextY = rectPanel.originY + rectPanel.sizeY * 0.9f;


        // 16 bytes hold 8 shorts, four corners as x,y; coordinates are truncated to short, and
        // flip sets the limit so GL reads from position 0.
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(4 * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        vertices = byteBuf.asShortBuffer();

        short[] vs = {(short) rectPanel.originX, (short) rectPanel.originY,
                (short) (rectPanel.originX + rectPanel.sizeX), (short) rectPanel.originY,
                (short) rectPanel.originX, (short) (rectPanel.originY + rectPanel.sizeY),
                (short) (rectPanel.originX + rectPanel.sizeX), (short) (rectPanel.originY + rectPanel.sizeY),
        };
        vertices.put(vs);
        vertices.flip();


        ByteBuffer byteBuf2 = ByteBuffer.allocateDirect(4 * 4);
        byteBuf2.order(ByteOrder.nativeOrder());
        vertices2 = byteBuf2.asShortBuffer();

        short[] vs2 = {(short) rectPanel2.originX, (short) rectPanel2.originY,
                (short) (rectPanel2.originX + rectPanel2.sizeX), (short) rectPanel2.originY,
                (short) rectPanel2.originX, (short) (rectPanel2.originY + rectPanel2.sizeY),
                (short) (rectPanel2.originX + rectPanel2.sizeX), (short) (rectPanel2.originY + rectPanel2.sizeY),
        };
        vertices2.put(vs2);
        vertices2.flip();


        visible = false;
        yesButton = new UI_button(rectbutton1, R.drawable.botonormal, R.drawable.botoselected, MyApplication.getAppContext().getResources().getString(R.string.rate_now));
        laterButton = new UI_button(rectbutton2, R.drawable.botonormal, R.drawable.botoselected, MyApplication.getAppContext().getResources().getString(R.string.rate_later));
        noButton = new UI_button(rectbutton3, R.drawable.botonormal, R.drawable.botoselected, MyApplication.getAppContext().getResources().getString(R.string.no_rate));
        // The message resource uses *** as the placeholder for the app title.
        String st = MyApplication.getAppContext().getResources().getString(R.string.rate_message).replace("***", APP_TITLE);
        this.question = new Vector<String>();
        String[] stword = st.split(" ");
        int index = 0;
        // Five empty slots are prepared and draw renders all of them, so unused slots draw as
        // empty strings.
        for (int t = 0; t < 5; t++)
            this.question.add("");
        // Wrap the message into lines of at most 27 characters
        for (String word : stword) {
            String strActual = this.question.elementAt(index);
            // A word moves to the next line when it would push the current one past 27 characters;
            // the trailing space is not counted, so a stored line can reach 28 with it.
            if ((strActual + word).length() > 27) {
                index++;
                strActual = this.question.elementAt(index);
            }

            this.question.set(index, strActual + word + " ");
        }


        //Load number of times loaded from preferences
        SharedPreferences prefs = MyApplication.getAppContext().getSharedPreferences("apprater", 0);
        // Once dontshowagain is stored the counters stop changing and visible stays false for
        // every later construction.
        if (!prefs.getBoolean("dontshowagain", false)) {
            SharedPreferences.Editor editor = prefs.edit();

            // Increment launch counter
            long launch_count = prefs.getLong("launch_count", 0) + 1;
            // The count grows by one on each construction of AppRater.
            editor.putLong("launch_count", launch_count);

            // Get date of first launch
            Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
            // A stored 0 means no value yet, so the first construction records the current time.
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", date_firstLaunch);
            }

            // Wait at least n days before opening
            if (launch_count >= LAUNCHES_UNTIL_PROMPT)
                if (System.currentTimeMillis() >= date_firstLaunch +
                        (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000))
                    visible = true;

            // commit writes synchronously, storing the new count and, on first run, the
            // first-launch time. Example: with thresholds 4 and 2, the panel appears on the fourth
            // construction if at least 172,800,000 ms have passed since the first.
            editor.commit();
        }
    }

    public void draw() {
        // While hidden nothing is drawn and the matrix is not pushed.
        if (visible) {
            GLES10.glPushMatrix();
            // The outer quad is filled with a flat colour and the lighter inner quad over it,
            // leaving a frame of width marge; texturing is off so the quads are not sampled from
            // whatever texture is bound.
            GLES10.glColor4f(0.9843137f, 0.7176471f, 0.3254902f, 1.0f);
            GLES10.glDisable(GLES10.GL_TEXTURE_2D);
            GLES10.glVertexPointer(2, GLES10.GL_SHORT, 4, vertices);
            GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
            GLES10.glColor4f(0.9843137f, 0.9490196f, 0.8509804f, 1.0f);
            GLES10.glVertexPointer(2, GLES10.GL_SHORT, 4, vertices2);
            GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
            // Texturing and white colour are restored before the buttons and text, which are
            // textured and would otherwise be tinted.
            GLES10.glEnable(GLES10.GL_TEXTURE_2D);
            GLES10.glColor4f(1, 1, 1, 1);

            /*YES NOW*/
            yesButton.draw();

            /*LATER*/
            laterButton.draw();

            /*NO*/
            noButton.draw();

            for (int i = 0; i < this.question.size(); i++) {
                GameClass.getInstance().glTexPantalla.draw(this.question.elementAt(i), textSize, positionTextX, positionTextY - textSize * i, Constants.LEFT_ALIGN);
            }


            GLES10.glPopMatrix();
        }
    }

    public boolean actionDown(float x, float y) {

        if (visible) {
            // Each button receives the press so it can update its own state; the method always
            // returns false.
            yesButton.actionDown(x, y);
            noButton.actionDown(x, y);
            laterButton.actionDown(x, y);
        }

        return false;
    }

    public boolean actionUp(float x, float y) {

        if (visible) {
            // Buttons are tested in the order rate, never, later; with else-if, a later button's
            // actionUp is not called once an earlier one returns true.
            if (yesButton.actionUp(x, y)) {
                // Rate and never both persist dontshowagain so future constructions skip the
                // prompt; rate also calls rateLink on the main activity.
                SharedPreferences prefs = MyApplication.getAppContext().getSharedPreferences("apprater", 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("dontshowagain", true);
                editor.commit();
                GameClass.getInstance().controladorPantalles.mainActivity.rateLink();
                visible = false;
            } else if (noButton.actionUp(x, y)) {
                SharedPreferences prefs = MyApplication.getAppContext().getSharedPreferences("apprater", 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("dontshowagain", true);
                editor.commit();
                visible = false;
            } else if (laterButton.actionUp(x, y)) {
                // Later hides the panel without writing preferences, so it shows again on the next
                // construction, since both thresholds stay met.
                visible = false;
            }

        }


        // Always false, whatever was pressed.
        return false;
    }
}
