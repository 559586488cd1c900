/*
 * Groups puzzle pieces that move, draw, rotate and save as one unit, passing each call on to every
 * piece in the group. A drag calls moure, which also marks the group selected so that drawSombras
 * draws shadows, and deseleccionar clears that mark. A rotation is started with iniciarRotacio and
 * then advanced by rotar until it reports false. encaixar merges another group into this one when
 * any pair of pieces fits, using the shared Encaixador instance as scratch state for the fit test.
 */
package com.cyrolia.puzzlesjigsaws.model;

import com.cyrolia.puzzlesjigsaws.GameClass;
import com.cyrolia.puzzlesjigsaws.utils.Constants;
import com.cyrolia.puzzlesjigsaws.utils.Encaixador;

import java.util.Vector;

class GrupFiches {

    /**
     * Pieces in insertion order; encaixar appends the other group's pieces here and leaves that
     * group empty.
     */
    public final Vector<Ficha> fiches;
    public boolean          seleccionat;
    /**
     * Shared singleton whose encaixa, offsetX and offsetY fields carry the result of the latest
     * fit test, so encaixar clears it before testing.
     */
    private final Encaixador encaixa;

    public GrupFiches(){
        encaixa = Encaixador.getInstance();
        fiches = new Vector<Ficha>();
    }

    public void addFicha(Ficha ficha){

        fiches.addElement(ficha);

    }

    /**
     * Shadows are drawn only while the group is selected, which moure sets and deseleccionar
     * clears.
     */
    public void drawSombras(){

        if ( seleccionat ){
            for ( int i=0;i<fiches.size();i++ ){
                Ficha ficha = fiches.elementAt(i);
                ficha.drawSombra();
            }
        }else{
            return;
        }

    }

    public void draw(int pos){

        for ( int i=0;i<fiches.size();i++ ){
            Ficha ficha = fiches.elementAt(i);
            ficha.draw(pos);
        }

    }

    /**
     * Every piece is tested with no early exit, so the result is true when at least one piece lies
     * under the point.
     */
    public boolean over(float x,float y){

        boolean trobat = false;

        for ( int i=0;i<fiches.size();i++ ){
            if ( fiches.elementAt(i).over(x,y) )
                trobat = true;
        }

        return trobat;

    }

    public void deseleccionar(){
        seleccionat = false;
    }

    public void moure(float x,float y){

        seleccionat = true;

        for ( int i=0;i<fiches.size();i++ ){
            Ficha ficha = fiches.elementAt(i);
            ficha.moure(x,y);
        }

    }

    public void moureAnimacioInicial(){

        for ( int i=0;i<fiches.size();i++ ){
            Ficha ficha = fiches.elementAt(i);
            ficha.moureAnimacioInicial();
        }

    }

    /**
     * Each piece is advanced, but only the last piece's result is returned.
     */
    public boolean rotar(){

        boolean retorno = false;
        for ( int i=0;i<fiches.size();i++ ){
            Ficha ficha = fiches.elementAt(i);
            retorno = ficha.rotar();
        }

        // Once rotation is over and no piece reports being inside, every piece is pulled towards
        // the centre in repeated passes until at least one does.
        if ( !retorno ){

            boolean dins = false;

            for ( int i=0;!dins && i<fiches.size();i++ ){
                Ficha ficha = fiches.elementAt(i);
                if ( !dins && !ficha.dins() )
                    dins = false;
                else
                    dins = true;
            }

            if ( !dins ) {

                // Pull the pieces towards the centre until one of them is back inside
                while ( !dins ){
                    for ( int i=0;i<fiches.size();i++ ){
                        Ficha ficha = fiches.elementAt(i);
                        ficha.moureAlCentre();
                        if ( !dins && !ficha.dins() )
                            dins = false;
                        else
                            dins = true;
                    }
                }
            }

        }

        return retorno;

    }

    /**
     * The pivot is the centre of the box around the piece positions; for pieces at x 100 and 300
     * and y 50 and 150, each piece rotates about (200, 100).
     */
    public void iniciarRotacio(){

        if ( GameClass.getInstance().preferences.soundEnabled ) {
            // Picks either rotation sound with roughly even odds.
            int r = (int) (Math.random() * 1000) % 2;
            if (r == 0)
                GameClass.getInstance().controladorPantalles.playSound(Constants.SOUND_ROTATION1);
            else
                GameClass.getInstance().controladorPantalles.playSound(Constants.SOUND_ROTATION2);
        }

        float minX = 10000, minY = 10000, maxX = -10000, maxY = -10000;

        for ( Ficha myFicha : fiches ){
            if ( myFicha.posicioX < minX )
                minX = myFicha.posicioX;
            if ( myFicha.posicioX > maxX )
                maxX = myFicha.posicioX;
            if ( myFicha.posicioY < minY )
                minY = myFicha.posicioY;
            if ( myFicha.posicioY > maxY )
                maxY = myFicha.posicioY;
        }

        for ( Ficha myFicha : fiches ){
            myFicha.iniciarRotacio((maxX - minX)/2 + minX, (maxY - minY)/2 + minY);
        }

    }

    /**
     * Pairs are tried in order and the search stops at the first pair that fits, whose offset then
     * applies to the whole group.
     */
    public boolean encaixar(GrupFiches grup){

        boolean trobat = false;

        encaixa.clear();

        for ( int i=0;i<fiches.size() && !trobat;i++ ){
            Ficha ficha = fiches.elementAt(i);

            for ( int j=0;j<grup.fiches.size() && !trobat;j++ ){

                ficha.encaixa(grup.fiches.elementAt(j),encaixa);
                if ( encaixa.encaixa )
                    trobat = true;

            }

        }

        if ( trobat ){

            // This group is shifted by the fit offset so that it lines up with the other group,
            // which stays where it is.
            for ( int i=0;i<fiches.size();i++ ){
                fiches.elementAt(i).posicioX += encaixa.offsetX;
                fiches.elementAt(i).posicioY += encaixa.offsetY;
            }

            // A fit needs at least one piece here, so fiches.get(0) exists, and the incoming
            // pieces take on this group's rotation centre.
            for ( int i=0;i<grup.fiches.size();i++ ){
                grup.fiches.elementAt(i).centreRotacioX = fiches.get(0).centreRotacioX;
                grup.fiches.elementAt(i).centreRotacioY = fiches.get(0).centreRotacioY;
            }

            fiches.addAll(grup.fiches);
            // The other group is emptied so that its pieces are held only by this group after the
            // merge.
            grup.fiches.removeAllElements();

            for ( int i=0;i<fiches.size();i++ ){
                fiches.elementAt(i).encaixar();
            }



            return true;

        }

        return false;

    }

    public void resoldre(){

        for ( int i=0;i<fiches.size();i++ ){
            Ficha ficha = fiches.elementAt(i);
            ficha.resoldre();
        }

    }

    public void encaixarPosicio(){

        for ( int i=0;i<fiches.size();i++ ){
            Ficha ficha = fiches.elementAt(i);
            ficha.encaixarPosicio();
        }

    }

    /**
     * Appends this group's pieces as XML-like text inside a tab-indented grup element.
     */
    public void save(StringBuffer str){

        str.append("\t<grup>\n");

        for ( Ficha myFicha : fiches ){
            myFicha.save(str);
        }

        str.append("\t</grup>\n");

    }

    public void destroy(){

        for ( Ficha myFicha : fiches ){
            myFicha.destroy();
        }

    }
}
