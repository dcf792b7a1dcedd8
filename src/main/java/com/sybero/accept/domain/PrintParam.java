package com.sybero.accept.domain;

import android.content.Context;
import android.os.Handler;

/** What to print: a waybill's pieces from start to end, on whose screen and to which handler. */
public class PrintParam {
	/**
	 * Holds the Context itself, so the caller's screen stays reachable for as long as this object
	 * does.
	 */
	private Context conn;
	/**
	 * Both piece numbers default to 0 and are stored as given, with no check of their order.
	 */
	private int endPiece;
	private Handler handler;
	private boolean showDeppon;
	private int startPiece;
	private String wblcode;

	public Context getConn() { return conn; }
	public void setConn(Context conn) { this.conn = conn; }
	public int getEndPiece() { return endPiece; }
	public void setEndPiece(int endPiece) { this.endPiece = endPiece; }
	public Handler getHandler() { return handler; }
	public void setHandler(Handler handler) { this.handler = handler; }
	public boolean isShowDeppon() { return showDeppon; }
	public void setShowDeppon(boolean showDeppon) { this.showDeppon = showDeppon; }
	public int getStartPiece() { return startPiece; }
	public void setStartPiece(int startPiece) { this.startPiece = startPiece; }
	public String getWblcode() { return wblcode; }
	public void setWblcode(String wblcode) { this.wblcode = wblcode; }
}
