/*
 * Shows a photo with a movable, resizable overlay bitmap on a SurfaceView, and can compose a final
 * image from them. It works in two modes, chosen by the constructor flag. With esscuadro false,
 * the frame resource is the draggable overlay bmp, and Camera.bitmap is fitted into the view as
 * fotoscaled. With esscuadro true, the overlay is the Tabs.idcorte resource, and the picture
 * underneath is Main0.cuadro, sized to the anchocuadro/altocuadro that an earlier false-mode
 * instance stored. All sizes and positions are computed in surfaceCreated, and the static bitmaps
 * are shared with Main0.
 */
package com.jalvalio.fotomontaje;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/* CLASE PARA DIBUJAR LA IMAGEN Y MOVERLA*/

public class GameView extends SurfaceView {

	/**
	 * Size limits for the overlay, set in surfaceCreated from the view size: 0.4x to 1.5x of the
	 * view in cuadro mode, 0.1x to 1x otherwise.
	 */
	private int max_ancho, max_alto, min_ancho, min_alto;
	/**
	 * View coordinates of the overlay's top-left corner; Main0 reads them to locate the crop.
	 */
	int _x, _y;
	/**
	 * _xfoto/_yfoto place fotoscaled in the view; width/height are the overlay's current size,
	 * always rescaled from bmpOrig.
	 */
	int _xfoto, _yfoto, width, height;
	/**
	 * Size of fotoscaled as last set by escalarfoto or the face rotations; Main0 clamps its crop
	 * to it.
	 */
	int anchofotoscled, altofotoscled;
	/**
	 * Accumulated rotations: giro moves in 90-degree steps for the photo and girocuadro in
	 * 5-degree steps for the face. Java's % keeps the sign, so turning left from 0 gives -5 or
	 * -90.
	 */
	private int giro=0,girocuadro=0;
	/**
	 * Offset from the overlay corner to the finger, captured on ACTION_DOWN so dragging does not
	 * snap the corner under the finger.
	 */
	private int inc_x, inc_y;
	private int anchoview, altoview;
	private SurfaceHolder holder;
	private GameLoopThread gameLoopThread;
	/**
	 * Static so that Main0 can read fotoscaled and clear these bitmaps to bmpVacio before leaving.
	 */
	static Bitmap bmp, fotoaux, bmpOrig, bmpVacio, fotofinal, imgOrig;
	static Bitmap fotoscaledShot, bmpShot;
	private BitmapFactory.Options options;
	private GameView view;
	private int anchofotorig, altofotorig;
	static Bitmap fotoscaled;
	static int anchocuadro, altocuadro;
	/**
	 * Natural size of the idcorte overlay, set only in cuadro mode; doCaptura uses it to derive
	 * the height of the final picture.
	 */
	private int widthold, heightold;
	
	private Boolean esscuadro;

	@SuppressWarnings("deprecation")
	public GameView(Context context, Boolean escuadro) {
		super(context);
		holder = getHolder();
		gameLoopThread = new GameLoopThread(this);
		esscuadro=escuadro;
		options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		view=this;
		holder.addCallback(new SurfaceHolder.Callback() {

			
			public void surfaceDestroyed(SurfaceHolder holder) {
				gameLoopThread.parar();
			}

			
			// The view size is only known once the surface exists, so every limit and position is
			// computed here rather than in the constructor.
			public void surfaceCreated(SurfaceHolder holder) {			
				
				// Loaded first because it is the fallback that onDraw and escalarfoto use for
				// missing bitmaps.
				bmpVacio= BitmapFactory.decodeResource(getResources(),R.drawable.vacio,null);				
				if (esscuadro){
					bmpOrig= BitmapFactory.decodeResource(getResources(),Tabs.idcorte,options);
					widthold=bmpOrig.getWidth();
					heightold=bmpOrig.getHeight();
				}else{
					if ((getResources().getConfiguration().screenLayout 
						     & Configuration.SCREENLAYOUT_SIZE_MASK)
						     == Configuration.SCREENLAYOUT_SIZE_LARGE
						     || (getResources().getConfiguration().screenLayout 
						     & Configuration.SCREENLAYOUT_SIZE_MASK)
						     == Configuration.SCREENLAYOUT_SIZE_XLARGE){
						bmpOrig = BitmapFactory.decodeResource(getResources(),R.drawable.cuadrolarge, options);
					}else{
						bmpOrig = BitmapFactory.decodeResource(getResources(),R.drawable.cuadro, options);
					}
					// Stored statically so that a later cuadro-mode instance can size Main0.cuadro
					// to the same frame size.
					anchocuadro=bmpOrig.getWidth();
					altocuadro=bmpOrig.getHeight();
				}
				
				bmp=bmpVacio;
				bmp = bmpOrig;
				width = bmp.getWidth();
				height = bmp.getHeight();
				
				anchoview=view.getWidth(); //Ancho del view disponible
				altoview=view.getHeight(); //Alto del view disponible
				giro=0;
				girocuadro=0;
				if (esscuadro){
					max_ancho = (int) (anchoview*1.5); //Valores para cuadro y cara
					min_ancho = (int) (anchoview*0.4);
					max_alto =(int) (altoview*1.5);
					min_alto = (int) (altoview*0.4);				
							
										
					if ((getResources().getConfiguration().screenLayout 
						     & Configuration.SCREENLAYOUT_SIZE_MASK)
						     == Configuration.SCREENLAYOUT_SIZE_LARGE
						     || (getResources().getConfiguration().screenLayout 
						     & Configuration.SCREENLAYOUT_SIZE_MASK)
						     == Configuration.SCREENLAYOUT_SIZE_XLARGE){
						// On large or xlarge screens the overlay starts at 1.5x its resource size;
						// later zooms still rescale from bmpOrig.
						width = (int) (bmpOrig.getWidth()*1.5);
						height= (int)(bmpOrig.getHeight()*1.5);
						bmp=bmpVacio;
						bmp = Bitmap.createScaledBitmap(bmpOrig, width, height, false);										
					}
					fotoscaled=bmpVacio;
					// escalarfoto sets anchofotoscled, so it must run before _xfoto is centred on
					// the next line.
					fotoscaled =escalarfoto(Main0.cuadro); //Foto seleccionada (la cara inicial) redimensionada
					_xfoto = (anchoview-anchofotoscled)/2; //Posición inicial de la foto
					_yfoto =(int) (altoview*.2);
					_x = (anchoview - width) / 2; //Ajuste inicial al centro
					_y = (altoview - height) / 2;										
				}else{
					max_ancho = anchoview; //Valores para cuadro y cara
					min_ancho = (int) (anchoview*0.1);
					max_alto =altoview;
					min_alto = (int) (altoview*0.1);
					
					fotoscaled=bmpVacio;
					// Fits the camera photo into the view and sets _xfoto/_yfoto to centre it.
					fotoscaled =escalarfoto(Camera.bitmap); //Foto seleccionada redimensionada
					_x = 10; //Ajuste inicial
					_y =5;
				}																								
				gameLoopThread.comenzar();
			}

			
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}

		});
		
	}
	//Dibuja en pantalla la imagen
	
	protected void onDraw(Canvas canvas) {
		if (canvas!=null){
			canvas.drawColor(Color.WHITE);		
			// The photo is drawn first and the overlay over it; a null bitmap falls back to
			// bmpVacio.
			canvas.drawBitmap(fotoscaled==null ? bmpVacio : fotoscaled,_xfoto,_yfoto, null);	
			canvas.drawBitmap(bmp==null ? bmpVacio : bmp,_x, _y, null);
		}
	}

	//Control de la posicion.
	
	public boolean onTouchEvent(MotionEvent event) {
		// Locks on the holder while _x/_y change, so the move happens as one step.
		synchronized (getHolder()) {
			// Only touches inside the overlay's current rectangle count, so a finger that slides
			// off its edge stops dragging.
			if (istocado((int) event.getX(), (int) event.getY())) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) { //toca la imagen
					inc_x = (int) event.getX() - _x;
					inc_y = (int) event.getY() - _y;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) { //Arrastra la imagen
					_x = (int) (event.getX()) - inc_x;
					_y = (int) (event.getY()) - inc_y;						
					// Outside cuadro mode the overlay is kept from leaving through the left and
					// top edges; the right and bottom edges are not limited.
					if (!esscuadro){
						_x = Math.max(_x, 0);
						_y = Math.max(_y, 0);
					}
				}
			}
			
			return true;
		}
	}

	//Coloca la foto seleccionada en las proporciones actuales
	
	public Bitmap escalarfoto(Bitmap fotoau){
		
		// A null input returns bmpVacio and leaves the size fields unchanged.
		if (fotoau==null){ 
			fotoau=bmpVacio;
			return fotoau;
		}
		if (esscuadro){
			altofotoscled=altocuadro;anchofotoscled=anchocuadro;
			if (fotoau.getWidth()!=anchocuadro || fotoau.getHeight()!=altocuadro){
				fotoau = Bitmap.createScaledBitmap(fotoau,anchofotoscled,altofotoscled, false);
			}
		}else{
			int anchofoto = fotoau.getWidth();
			int altofoto = fotoau.getHeight();		        
	        // The photo is fitted inside the view with its aspect ratio kept. For example,
	        // 4000x3000 in a 1000x600 view gives width 1000 and height 750. That is too tall, so
	        // the size becomes 800x600, with _xfoto 100 and _yfoto 0.
	        if ((double)anchofoto/altofoto>1.0){ 
	        	anchofotoscled=anchoview;
	        	altofotoscled=(anchofotoscled*altofoto/anchofoto);      
	        	if (altofotoscled>altoview){
	        		anchofotoscled=(int) ((double)(anchofotoscled*altoview)/altofotoscled);
	        		altofotoscled=altoview;
	        	}
	        } else {
	        	altofotoscled=altoview;
	        	anchofotoscled=(altofotoscled*anchofoto/altofoto);
	        	if (anchofotoscled>anchoview){
	        		altofotoscled=(int)((double)(altofotoscled*anchoview)/anchofotoscled);
	        		anchofotoscled=anchoview;
	        	}
	        }
	        _xfoto=(anchoview-anchofotoscled)/2;
	        _yfoto=(altoview-altofotoscled)/2;
	        fotoau = Bitmap.createScaledBitmap(fotoau, anchofotoscled, altofotoscled, false);
		}
		return fotoau;			
    }
	
	/**
	 * The face is rotated from the unrotated Main0.cuadro each time, so quality does not degrade
	 * over repeated turns. The rotated bitmap's bounding box is scaled by anchocuadro over the
	 * source width and forced square.
	 */
	public void girardercuadro(){
		girocuadro=(girocuadro+5)%360;
        Matrix mat = new Matrix();
        mat.postRotate(girocuadro);     
        fotoaux=bmpVacio;
        fotoaux= Bitmap.createBitmap(Main0.cuadro, 0, 0, Main0.cuadro.getWidth(), Main0.cuadro.getHeight(), mat, false);
        float prcuad=(float)anchocuadro/Main0.cuadro.getWidth();
        anchofotoscled=(int) (fotoaux.getWidth()*prcuad);
        altofotoscled=anchofotoscled;
        fotoscaled=bmpVacio;
        fotoscaled=Bitmap.createScaledBitmap(fotoaux, anchofotoscled, anchofotoscled, false);
        fotoaux=bmpVacio; 
	}
	public void girarizqcuadro(){
		girocuadro=(girocuadro-5)%360;
        Matrix mat = new Matrix();
        mat.postRotate(girocuadro);     
        fotoaux=bmpVacio;
        fotoaux= Bitmap.createBitmap(Main0.cuadro, 0, 0, Main0.cuadro.getWidth(), Main0.cuadro.getHeight(), mat, false);
        float prcuad=(float)anchocuadro/Main0.cuadro.getWidth();
        anchofotoscled=(int) (fotoaux.getWidth()*prcuad);
        altofotoscled=anchofotoscled;
        fotoscaled=bmpVacio;
        fotoscaled=Bitmap.createScaledBitmap(fotoaux, anchofotoscled, anchofotoscled, false);
        fotoaux=bmpVacio; 
	}
	/**
	 * The photo is rotated from Camera.bitmap, and escalarfoto then refits and recentres it,
	 * because a 90-degree turn swaps its proportions.
	 */
	public void girarizq(){
		giro=(giro-90)%360;
        Matrix mat = new Matrix();
        mat.postRotate(giro);        
        fotoscaled=bmpVacio;
        fotoscaled =escalarfoto(Bitmap.createBitmap(Camera.bitmap, 0, 0, Camera.bitmap.getWidth(), Camera.bitmap.getHeight(), mat, false));
	}
	
	public void girarder(){
		giro=(giro+90)%360;
        Matrix mat = new Matrix();
        mat.postRotate(giro);        
        fotoscaled=bmpVacio;
        fotoscaled =escalarfoto(Bitmap.createBitmap(Camera.bitmap, 0, 0, Camera.bitmap.getWidth(), Camera.bitmap.getHeight(), mat, false));
	}

	//Detecta el clic sobre la imagen
	
	public boolean istocado(int x, int y) {
		// The test uses strict bounds, so a touch exactly on the edge does not count.
		return x > _x && x < (_x + width) && y > _y && y < (_y + height);
	}
	//Activa el escalado de la imagen
	
	public void isclickMas() {
		if (width*1.10 < max_ancho && height*1.10 < max_alto) {
			width=(int) (width*1.10);
			height=(int) (height*1.10);
			bmp=bmpVacio;
			bmp = Bitmap.createScaledBitmap(bmpOrig, width, height, false);
		}
	}
	public void isclickMenos() {
		if (width*.9 > min_ancho && height*.9 > min_alto) {
			width=(int) (width*.9);
			height=(int) (height*.9);
			bmp=bmpVacio;
			bmp = Bitmap.createScaledBitmap(bmpOrig, width, height, false);
		}
	}
	public void isclickMasX() {
		if (width*1.10 < max_ancho ) {
			width=(int) (width*1.10);
			bmp=bmpVacio;
			bmp = Bitmap.createScaledBitmap(bmpOrig, width, height, false);
		}
	}
	public void isclickMenosX() {
		if (width*.9 > min_ancho) {
			width=(int) (width*.9);
			bmp=bmpVacio;
			bmp = Bitmap.createScaledBitmap(bmpOrig, width, height, false);
		}
	}
	public void isclickMasY() {
		if (height*1.10 < max_alto) {
			height=(int) (height*1.10);
			bmp=bmpVacio;
			bmp = Bitmap.createScaledBitmap(bmpOrig, width, height, false);
		}
	}
	public void isclickMenosY() {
		if (height*.9 > min_alto) {
			height=(int) (height*.9);
			bmp=bmpVacio;
			bmp = Bitmap.createScaledBitmap(bmpOrig, width, height, false);
		}
	}
	/**
	 * Clears the working bitmaps and renders into a new screen-sized ARGB_8888 bitmap held in
	 * fotofinal.
	 */
	public void isclickcamara(){
		gameLoopThread.parar();
		fotoscaled=bmpVacio;
		bmpOrig=bmpVacio;
		bmp=bmpVacio;
		fotofinal = Bitmap.createBitmap(Main0.anchoScreen, Main0.altoScreen, Bitmap.Config.ARGB_8888);
		Canvas canvas1 = new Canvas(fotofinal);
		doCaptura(1L, canvas1);		
	}
	
	public void doCaptura(long elapsed, Canvas canvas1){
		int posx,posy;
		
		float anc_marca=Main0.altoScreen*0.05f;
		canvas1.drawColor(Color.WHITE);	
		
		
		/* Carga nueva imagen para recortar cuadro */
		imgOrig =bmpVacio;
		imgOrig = BitmapFactory.decodeResource(getResources(),Tabs.idfoto,options);
		
		altofotorig=imgOrig.getHeight();
		anchofotorig=imgOrig.getWidth();
				
		// The idfoto picture is drawn 1.5x the overlay width, and its height follows its own
		// aspect ratio times the overlay's vertical stretch (height over heightold). traslacion
		// shifts the face right by one sixth of that width.
		double widthtotal=1.5*width;
		double heighttotal=1.5*widthold*((double)altofotorig/anchofotorig)*height/heightold;
		double traslacion=widthtotal/6;
		
		double prop;
		// prop fits widthtotal x heighttotal into the screen. For example, 900x1200 on a 1080x1920
		// screen first takes 1920/1200 = 1.6. The screen is narrower (0.5625 < 0.75), so prop
		// becomes 1080/900 = 1.2, with margins 0 and 240.
		if ((widthtotal/heighttotal)>1){
			prop=Main0.anchoScreen/widthtotal;
			if ((double)Main0.anchoScreen/Main0.altoScreen>widthtotal/heighttotal){
				prop=Main0.altoScreen/heighttotal;
			}
		}else{
			prop=Main0.altoScreen/heighttotal;
			if ((double)Main0.anchoScreen/Main0.altoScreen<widthtotal/heighttotal){
				prop=Main0.anchoScreen/widthtotal;
			}
		}
		int margenx=(int) ((Main0.anchoScreen-widthtotal*prop)/2);
		int margeny=(int) ((Main0.altoScreen-heighttotal*prop)/2);
		
		
		// The face keeps its on-screen offset from the overlay, scaled by prop.
		int inc_xfoto_view=_x-_xfoto;
		int inc_yfoto_view=_y-_yfoto;
		
		posx = (int) (margenx + traslacion*prop-inc_xfoto_view*prop);
		posy = (int) ((margeny-inc_yfoto_view*prop));	
		
		if (girocuadro%360==0){
			fotoscaledShot =Bitmap.createScaledBitmap(Main0.cuadro, (int)(anchofotoscled*prop), (int)(altofotoscled*prop), true);
						
		}else{
			Matrix mat1 = new Matrix();
			mat1.postRotate(girocuadro);	        			
			fotoscaledShot =Bitmap.createBitmap(Main0.cuadro, 0, 0, Main0.cuadro.getWidth(), Main0.cuadro.getHeight(), mat1, true);
			fotoscaledShot =Bitmap.createScaledBitmap(fotoscaledShot, (int)(anchofotoscled*prop), (int)(altofotoscled*prop), true);
			
		}		
		// The face is drawn before bmpShot, so the idfoto picture covers it wherever the picture
		// is opaque.
		if (fotoscaledShot!=null){	
			canvas1.drawBitmap(fotoscaledShot, posx,posy, null);
			fotoscaledShot=bmpVacio;				
		}
		
		bmpShot=Bitmap.createScaledBitmap(imgOrig,(int)(widthtotal*prop),(int)(heighttotal*prop),true);
		imgOrig=bmpVacio;
		if (bmpShot!=null){
			canvas1.drawBitmap(bmpShot,margenx,margeny, null);bmpShot=bmpVacio;
		}
						
		
		// A watermark is drawn at the bottom-left; it is 5% of the screen height tall and seven
		// times that wide.
		RectF rect_marcaRatio = new RectF(0, Main0.altoScreen-anc_marca, anc_marca*7, Main0.altoScreen);			
		Bitmap bmpmarca=BitmapFactory.decodeResource(getResources(),R.drawable.marcaagua,null);
		
		if (bmpmarca==null){bmpmarca=bmpVacio;}				
		canvas1.drawBitmap(bmpmarca,null,rect_marcaRatio,null);	
		
					
	}	 	
}
