/*
 * Runs a draw loop on its own thread. comenzar first stops any loop that is still running, then
 * starts a new one. Each pass of run locks the view's canvas, calls onDraw while holding the
 * holder's lock, posts the canvas and sleeps PAUSA ms, until corriendo turns false. corriendo is
 * volatile, so the loop sees a write that parar makes from another thread.
 */
package com.jalvalio.fotomontaje;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Draws the GameView again and again while its surface exists. comenzar starts a new thread each
 * time, so drawing can start again after parar when the surface comes back.
 */
public class GameLoopThread implements Runnable {
	// Pausa entre fotogramas, en milisegundos
	private static final long PAUSA = 30;
	private GameView view;
	private Thread hilo;
	private volatile boolean corriendo = false;

	public GameLoopThread(GameView view) {
		this.view = view;
	}

	public void comenzar() {
		parar();
		corriendo = true;
		hilo = new Thread(this);
		hilo.start();
	}

	/**
	 * Returns once the loop has ended, so the caller may draw right after it.
	 */
	public void parar() {
		corriendo = false;
		if (hilo == null) {
			return;
		}
		boolean reintentar = true;
		while (reintentar) {
			try {
				// join is retried after an interrupt, so parar never returns while the loop is
				// still running; the interrupt itself is dropped.
				hilo.join();
				reintentar = false;
			} catch (InterruptedException e) {
			}
		}
		hilo = null;
	}

	public void run() {
		SurfaceHolder holder = view.getHolder();
		while (corriendo) {
			// Robolectric y una superficie no lista dan null: se salta el fotograma
			Canvas c = holder.lockCanvas();
			if (c != null) {
				try {
					synchronized (holder) {
						view.onDraw(c);
					}
				} finally {
					holder.unlockCanvasAndPost(c);
				}
			}
			try {
				Thread.sleep(PAUSA);
			} catch (InterruptedException e) {
			}
		}
	}
}
