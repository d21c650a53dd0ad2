/*
 * Draws a four-seat mahjong table and turns taps into game moves. All game state is read from
 * MainUI.uiinstance through its Get* calls. The view itself keeps only layout geometry, scaled
 * bitmaps and a few selection and ting flags. resize must run before loadBackground and
 * loadBitmaps, because both scale images to the sizes resize computes. onDraw draws nothing past
 * the background until loadStep reaches 10, then picks layers by state. A tap goes through
 * updateSelection and then to the chi or gang pickers, enterTingSelect or playTile, which sends
 * commands and queues the next step with a Handler.
 */
package com.lemon.play.majiang;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 麻将面板
 */
public class PanelView extends View {
	/**
	 * Static, so it is shared by every PanelView. scheduleAction and scheduleActionAgain set it to
	 * true when they post actionRunnable, and no method in this class clears it.
	 */
	static boolean actionPending=false;
	static boolean roundStarted=false;

	/**
	 * These are only defaults. resize overwrites all of these statics, so every instance sees the
	 * sizes from the last resize call.
	 */
	static int tileWidth = 129, tileHeight = 200;
	static int smallTileWidth = 120, smallTileHeight = 80;
	static int sideTileWidth = 120, sideTileHeight = 80;
	/**
	 * Copied from the small-tile defaults when the class is initialised; resize assigns them again
	 * after scaling.
	 */
	static int topTileWidth = smallTileWidth, topTileHeight = smallTileHeight;
	static int meldTileWidth = tileWidth, meldTileHeight = tileHeight;
	static int discardTileWidth = tileWidth, discardTileHeight = tileHeight;

	Bitmap diceBitmap;
	Bitmap backgroundBitmap;
	/* action */
	Bitmap chiOnBitmap, chiOffBitmap;
	Bitmap pengOnBitmap, pengOffBitmap;
	Bitmap huOnBitmap, huOffBitmap;
	Bitmap gangOnBitmap, gangOffBitmap;
	Bitmap guoOnBitmap, guoOffBitmap;
	Bitmap tingOnBitmap, tingOffBitmap, tingBitmap;
	/**
	 * Side length of each square action button, computed in resize as a tenth of the space between
	 * the left and right walls.
	 */
	int actionSize;
	/**
	 * Inner right and bottom bounds of the play area, inset from the screen edges by three gaps
	 * and one gap.
	 */
	int rightEdge, bottomEdge;

	// 四个方向箭头
	Bitmap upArrowBitmap, downArrowBitmap, leftArrowBitmap, rightArrowBitmap;

	/**
	 * Inner left and top bounds of the play area. The field topOffset is shadowed by the resize
	 * parameter of the same name, which is why resize writes this.topOffset.
	 */
	int borderWidth;
	int topOffset;

	/**
	 * Side of the arrow marker bitmap, half a tile width, used to centre pointers over tiles.
	 */
	int pointerSize;
	/**
	 * Origin of the row of seven square slots: chi, peng, gang, hu, ting, pass and the turn arrow.
	 * Slot i starts at actionX + i * (actionSize + actionSpacing).
	 */
	int actionX, actionY, actionSpacing;
	/**
	 * Top-left origin of each seat's hand: bottom (seat 0), top (seat 2), left (seat 3) and right
	 * (seat 1).
	 */
	int handX, handY;
	int topHandX, topHandY;
	int leftHandX, leftHandY;
	int rightHandX, rightHandY;
	int panelCenterX, panelCenterY;
	/**
	 * Wall and discard anchors. drawWall recomputes leftPileY and rightPileY each time it runs, so
	 * resize's values for those two last only until the first wall is drawn.
	 */
	int pileX, bottomPileX, pileBottomY, pileTopY;
	int leftPileX, leftPileY;
	int rightPileX, rightPileY;

	/**
	 * drawActions resets and recomputes these availability flags on every frame, and
	 * updateSelection reads them. A tap is therefore tested against the buttons as they were last
	 * drawn.
	 */
	boolean canGang = false;
	boolean canHu = false;
	boolean canChi = false;
	boolean canPeng = false;
	boolean hasAction = false;
	/**
	 * Not reset by drawActions. startRound and playTile set it, and it lights the ting button
	 * independently of hasAction.
	 */
	boolean canTing = false;
	/**
	 * Set by enterTingSelect. While it is true, isTingTile marks the positions listed in tingTiles
	 * with a pointer.
	 */
	boolean inTingSelect = false;
	/**
	 * Screen positions of the two dice, set by layoutDice.
	 */
	public int dice1X, dice1Y;
	public int dice2X, dice2Y;
	/**
	 * Column index into the dice sprite sheet. The sheet is scaled to ten cells wide, so values 0
	 * to 9 stay inside it.
	 */
	int dice1Value, dice2Value;
	/**
	 * diceSize is the drawn size of a die, 8% of the play width capped at 120. diceUnit is one
	 * cell of the sprite sheet: diceSize times the display density.
	 */
	static int diceSize;// 骰子的大小
	static int diceUnit;// 象素

	/**
	 * Progress counter that loadBitmaps raises after each group of assets. onDraw draws the table
	 * only once it is at least 10, which happens after the five tile sets are loaded.
	 */
	int loadStep = 0;

	int loadTotal = 10;
	/**
	 * Each Handler is built with the Looper of the thread that constructs the view, so all four
	 * runnables run on that thread.
	 */
	Handler playHandler = new Handler();
	Runnable playRunnable = new PanelRefreshTask(this);
	Handler actionHandler = new Handler();
	Runnable actionRunnable = new GameStepRunnable(this);

	Handler idleHandler =new Handler();
	Runnable idleRunnable=new NoopRunnable(this);

	Handler diceHandler =new Handler();
	Runnable diceRunnable=new DiceAnimationRunnable(this);

	/**
	 * Raw list that the state-5 frame in onDraw clears and then refills. The draw passes add tile
	 * index + 1 for face-up tiles they draw (exposed hand tiles and first-row discards).
	 */
	List shownTiles = new ArrayList();

	// 牌墙上牌的状态
	int[] wallData = new int[34 * 4];

	// 牌
	Bitmap[] topTiles = new Bitmap[35];
	/**
	 * Each set has 35 images. Indices 0 to 33 are tile faces, and index 34 is drawn wherever a
	 * tile must appear without its face: wall stacks, concealed kongs and hidden hands.
	 */
	Bitmap[] bottomTiles = new Bitmap[35];
	/**
	 * Despite the names, leftTiles is drawn for the top seat and topTiles for the left seat;
	 * drawOpponents and drawDiscards use them that way.
	 */
	Bitmap[] leftTiles = new Bitmap[35];
	Bitmap[] rightTiles = new Bitmap[35];
	Bitmap[] bottomFaceTiles = new Bitmap[35];

	/**
	 * Face images scaled to discard size, used for the bottom seat's discards and for the top
	 * seat's concealed kong backs.
	 */
	Bitmap[] discardTiles = new Bitmap[35];
	/**
	 * Filled by ReadCanTingChu in enterTingSelect. Only the first tingCount entries are valid, and
	 * isTingTile compares them with hand positions (0 to 12, or 14 for the drawn tile).
	 */
	int[] tingTiles=new int[16];
	int tingCount;//可以听的牌数
	/**
	 * Code of the last tap, written by updateSelection: -1 for nothing, a hand position, or a
	 * button code of 100 or more. drawHand receives it to decide which tiles to lift.
	 */
	public int selectedTile = -1;
	/**
	 * Result code of the last PutDown call; playTile branches on it.
	 */
	int putResult;
	/**
	 * Set by playTile: true after result 8, false after result 7. While GetbSelect is true it
	 * decides whether taps pick a kong or a chi pair.
	 */
	boolean gangSelect = false;//是否选中杠
	// 笔刷
	public Paint paint = new Paint();

	/**
	 * Set by resize. loadBackground scales the background to this size.
	 */
	public int screenWidth, screenHeight;

	/**
	 * Sets up the paint used for the score text. onDraw later changes its text size to a quarter
	 * of the tile height.
	 */
	public PanelView(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(30);
	}

	/**
	 * Reads the whole asset into memory and decodes it. Returns null if the read throws
	 * IOException. The buffer is sized from available() and filled by a single read call.
	 */
	Bitmap loadBitmap(String file){
		Bitmap image=null;
		AssetManager am = MainUI.uiinstance.getAssets();
		try {
			InputStream is = am.open(file);
			int length = is.available();
			byte[] buffer = new byte[length];
			length = is.read(buffer, 0, buffer.length);
			is.close();

			// The buffer goes through GetPaiBytes before it is decoded, so BitmapFactory sees the
			// bytes as that call leaves them.
			MainUI.uiinstance.GetPaiBytes(buffer,length);
			image=BitmapFactory.decodeStream(new ByteArrayInputStream(buffer));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * bgIndex values 1 to 6 each pick their own file, and any other value falls back to the
	 * default file. screenWidth and screenHeight must already be set by resize, because
	 * createScaledBitmap throws when a size is zero.
	 */
	public void loadBackground(){
		switch (MainUI.uiinstance.gameConfig.bgIndex) {
			case 1:
				backgroundBitmap=loadBitmap("b1.dmt");
				break;
			case 2:
				backgroundBitmap=loadBitmap("b2.dmt");
				break;
			case 3:
				backgroundBitmap=loadBitmap("b3.dmt");
				break;
			case 4:
				backgroundBitmap=loadBitmap("b4.dmt");
				break;
			case 5:
				backgroundBitmap=loadBitmap("b5.dmt");
				break;
			case 6:
				backgroundBitmap=loadBitmap("b6.dmt");
				break;
			default:
				backgroundBitmap=loadBitmap("b0.dmt");
				break;
		}
		backgroundBitmap=Bitmap.createScaledBitmap(backgroundBitmap,screenWidth,screenHeight,true);
	}

	/**
	 * No guard here: each call queues another run of playRunnable.
	 */
	public void schedulePlay(int time) {
		playHandler.postDelayed(playRunnable, time);
	}

	/**
	 * Places two dice side by side, x pixels apart, with dice1 offset by half the leftover width
	 * and height. Example: rightEdge 1200, borderWidth 60, x 100 gives dice1X (1200-60-200)/2 =
	 * 470 and dice2X 570.
	 */
	void layoutDice(int x, int y) {
	    dice1X = (rightEdge - borderWidth - 2 * x) / 2;
	    dice1Y = (bottomEdge - topOffset - y) / 2;
	    dice2X = dice1X + x;
	    dice2Y = dice1Y;
	}

	/**
	 * Derives all layout values from the view size; left and topOffset are insets. The base tile
	 * sizes are reset first, so repeated calls do not compound the scaling.
	 */
	void resize(int left, int topOffset, int w, int h) {
		screenWidth = w;
		screenHeight = h;

		tileWidth = 124;
		tileHeight = 200;
		smallTileWidth = 120;
		smallTileHeight = 81;
		sideTileWidth = 120;
		sideTileHeight = 81;

		// One gap is 1/160 of the usable width. Side borders are three gaps and the top and bottom
		// margins are one gap.
		int gap = (w - left) / 160;
		borderWidth = left + gap * 3;
		this.topOffset = topOffset + gap;

		rightEdge = w - gap * 3;
		bottomEdge = h - gap;

	    // Fifteen tile widths span the play area. Example with left 0 and w 1932: gap 12,
	    // borderWidth 36, rightEdge 1896, so (1896-36)/15 = 124 and scale is 1.0. That gives tiles
	    // of 124×200, discards of 68×110 and meld tiles of 49×80.
	    int scaledWidth = (rightEdge - borderWidth) / 15;
	    scale = (float) scaledWidth / tileWidth;

		tileWidth = (int) (tileWidth * scale);
		tileHeight = (int) (tileHeight * scale);
		// Small tiles are 0.6 and 0.65 of the scaled base in width and height, and side tiles are
		// 1.3 times the small tile.
		smallTileWidth = (int) (smallTileWidth * scale * 0.6);
		smallTileHeight = (int) (smallTileHeight * scale * 0.65);
		sideTileWidth = (int) (smallTileWidth * 1.3);
		sideTileHeight = (int) (smallTileHeight * 1.3);
		discardTileWidth = (int) (tileWidth * 0.55);
		discardTileHeight = (int) (tileHeight * 0.55);

		topTileWidth = smallTileWidth;
		topTileHeight = smallTileHeight;

		meldTileWidth = (int) (tileWidth * 0.4);
		meldTileHeight = (int) (tileHeight * 0.4);

		// Spacing unit between areas, one seventh of the hand tile height; for example 200/7 = 28.
		int margin = tileHeight / 7;

		// Centres a run of 17 meld-width stacks, which is what drawWall draws for the top and
		// bottom walls.
		pileX = borderWidth + (rightEdge - borderWidth - 17 * meldTileWidth) / 2;
		// borderWidth + (rightEdge - borderWidth) is just rightEdge, so the right wall sits two
		// meld heights and a margin in from the right edge.
		rightPileX = borderWidth + (rightEdge - borderWidth) - 2 * meldTileHeight - margin;
		leftPileX = borderWidth + meldTileHeight + margin;
		// Needed here already, because pileBottomY on the next line leaves room for one button
		// height.
		actionSize = (rightPileX - (leftPileX + meldTileWidth)) / 10;
	    // The bottom wall sits above the hand, a meld height, a margin and the button row.
	    pileBottomY = bottomEdge - tileHeight - meldTileHeight - margin - actionSize;
	    bottomPileX = pileX;
	    pileTopY = this.topOffset + discardTileHeight + margin;
		// Centres 17 meld heights vertically. drawWall replaces this with its own value based on
		// smallTileHeight.
		leftPileY = this.topOffset + (bottomEdge - this.topOffset - 17 * meldTileHeight) / 2;
		rightPileY = leftPileY;

		panelCenterX = borderWidth + (rightEdge - borderWidth - 74) / 2;
		panelCenterY = this.topOffset + (bottomEdge - this.topOffset - 33) / 2;

		// Centres 14.5 tile widths: 13 hand slots plus the drawn tile, which sits 8 px further
		// right. With the 124-px example, (1860-1736-62)/2 = 31, so handX = 67.
		handX = borderWidth + (rightEdge - borderWidth - 14 * tileWidth - tileWidth
				/ 2) / 2;
		handY = bottomEdge - tileHeight;

		// Centres 12 discard widths plus half a full tile width for the top seat's row.
		topHandX = borderWidth + (rightEdge - borderWidth - 12 * discardTileWidth - tileWidth
				/ 2) / 2;
		topHandY = this.topOffset ;

		leftHandX = borderWidth;
		leftHandY = margin + meldTileHeight;

		rightHandX = borderWidth + (rightEdge - borderWidth) - meldTileHeight;
		// The right seat's column starts one tile width below the top of the view.
		rightHandY = tileWidth;

		actionSpacing = 5;
		// The same value as above. The action buttons, arrows and the ting badge are all
		// scaled to this size in loadBitmaps, so resize must run before loadBitmaps.
		actionSize = (rightPileX - (leftPileX + meldTileWidth)) / 10;
		// Centres six slots. The turn arrow is drawn in a seventh slot, so it extends past the
		// centred span to the right.
		actionX = borderWidth +(rightEdge - borderWidth - (actionSize + actionSpacing) * 6) / 2;
		// The button row sits one button height plus three spacings above the hand.
		actionY = handY - actionSpacing * 3 - actionSize;

		pointerSize = tileWidth / 2;

		// Eight percent of the play width, capped at 120 before diceUnit multiplies it by the
		// screen density.
		diceSize = (rightEdge - borderWidth) * 8 / 100;

		if (diceSize > 120)
			diceSize = 120;
		/* 象素 */
		diceUnit = (int) (diceSize * MainUI.uiinstance.density);

	}

	/**
	 * Recomputes which actions are open from MainUI, then draws the seven slots with the lit or
	 * unlit image for each. The pass button is lit whenever chi, peng, gang or hu is open. Ting is
	 * drawn from canTing alone and does not count toward hasAction.
	 */
	void drawActions(Canvas canvas) {
		canGang = false;
		canHu = false;
		canChi = false;
		canPeng = false;
		hasAction = false;
		if (MainUI.uiinstance.GetbRun()) {
			if (MainUI.uiinstance.GetbCanGang())
				canGang = true;
			if (MainUI.uiinstance.GetbCanHu())
				canHu = true;
			// Chi and peng are offered only while GetbwjState is true; gang and hu do not depend
			// on it.
			if (MainUI.uiinstance.GetbwjState()) {
				if (MainUI.uiinstance.GetbCanChi())
					canChi = true;
				if (MainUI.uiinstance.GetbCanPeng())
					canPeng = true;
			}
			// During a pick phase, the button being picked keeps its flag set, so updateSelection
			// still returns its code when it is tapped.
			if (MainUI.uiinstance.GetbSelect()) {

				if (gangSelect) {
					canGang = true;
				} else {
					canChi = true;
				}
			}
			if (canChi || canPeng || canGang || canHu)
				hasAction = true;
		}

		// Slot i is drawn at actionX + i * (actionSize + actionSpacing), the same arithmetic
		// updateSelection divides by.
		if (canChi)
			canvas.drawBitmap(chiOnBitmap, actionX + 0
					* (actionSize + actionSpacing), actionY, null);
		else
			canvas.drawBitmap(chiOffBitmap, actionX + 0
					* (actionSize + actionSpacing), actionY, null);
		if (canPeng)
			canvas.drawBitmap(pengOnBitmap, actionX + 1
					* (actionSize + actionSpacing), actionY, null);
		else
			canvas.drawBitmap(pengOffBitmap, actionX + 1
					* (actionSize + actionSpacing), actionY, null);

		if (canGang)
			canvas.drawBitmap(gangOnBitmap, actionX + 2
					* (actionSize + actionSpacing), actionY, null);
		else
			canvas.drawBitmap(gangOffBitmap, actionX + 2
					* (actionSize + actionSpacing), actionY, null);
		if (canHu)
			canvas.drawBitmap(huOnBitmap, actionX + 3
					* (actionSize + actionSpacing), actionY, null);
		else
			canvas.drawBitmap(huOffBitmap, actionX + 3
					* (actionSize + actionSpacing), actionY, null);
		if (canTing)
			canvas.drawBitmap(tingOnBitmap, actionX + 4
					* (actionSize + actionSpacing), actionY, null);
		else
			canvas.drawBitmap(tingOffBitmap, actionX + 4
					* (actionSize + actionSpacing), actionY, null);

		if (hasAction)
			canvas.drawBitmap(guoOnBitmap, actionX + 5
					* (actionSize + actionSpacing), actionY, null);
		else
			canvas.drawBitmap(guoOffBitmap,
					actionX + 5 * (actionSize + actionSpacing), actionY, null);

		// Seats 0 to 3 map to down, right, up and left. Any other value from GetnActive leaves the
		// down arrow.
		Bitmap arrowBitmap = downArrowBitmap;
		// 画方向
		switch (MainUI.uiinstance.GetnActive()) {
		case 0:
			arrowBitmap = downArrowBitmap;
			break;
		case 1:
			arrowBitmap = rightArrowBitmap;
			break;
		case 2:
			arrowBitmap = upArrowBitmap;
			break;
		case 3:
			arrowBitmap = leftArrowBitmap;
			break;
		default:
			break;
		}

		canvas.drawBitmap(arrowBitmap,
				actionX + 6 * (actionSize + actionSpacing), actionY, null);
    }

	/**
	 * Draws seat 0's hand. The first GetPaiStart(0) positions are exposed melds drawn face-up, and
	 * the rest are upright with selection lifts and pointers. Position 14, not 13, stands for the
	 * drawn tile, which sits at 13 tile widths plus 8 px. Kong overlays come last.
	 */
	void drawHand(Canvas canvas, int selectedTile) {
		MainUI.uiinstance.GetPaiStart(0);

		int[] handTiles = new int[13];
		MainUI.uiinstance.GetPaiInHand(0, handTiles);

		List selected = new ArrayList();
		List highlighted = new ArrayList();
		if (MainUI.uiinstance.GetbSelect()) {

				// Each kong candidate is mapped to a hand position: 14 if it equals the drawn
				// tile, otherwise FindPaiPos. The first candidate whose position was tapped, or
				// that matches the stored choice, is lifted and stored with SetSelectGang, and the
				// loop stops there.
				if (gangSelect) {
					int[] canGang = new int[32];
					int ganglen = MainUI.uiinstance.GetCanGang(canGang);
					for (int i = 0; i < ganglen; i++) {
						int gangPos = 0;
						if (MainUI.uiinstance.GetwjNewPai(0) == canGang[i]) {
							gangPos = 14;
						} else {
							gangPos = MainUI.uiinstance.FindPaiPos(0, canGang[i]);
						}
						if (selectedTile == gangPos
								|| MainUI.uiinstance.GetSelectGang() == canGang[i]) {
							selected.add(gangPos);
							MainUI.uiinstance.SetSelectGang(canGang[i]);
							break;
						} else {
							// Codes below 100, including -1, clear the stored kong choice. Button
							// codes of 100 and up keep it, so pressing a button does not drop the
							// pick.
							if (selectedTile < 100) {
								MainUI.uiinstance.SetSelectGang(-1);
							}
						}
					}
					// Every kong candidate gets a pointer, whether or not it is selected.
					for (int i = 0; i < ganglen; i++) {
						if (MainUI.uiinstance.GetwjNewPai(0) == canGang[i]) {
							highlighted.add(14);
						} else {
							highlighted.add(MainUI.uiinstance.FindPaiPos(0, canGang[i]));
						}
					}

				} else {
					// 点击时候判断
					int[] canChi = new int[32];
					// GetCanEat fills canChi with pairs of hand positions and returns the number
					// of entries, so there are cclen/2 pairs. Example: cclen 4 gives pairs
					// (canChi[0], canChi[1]) and (canChi[2], canChi[3]). Tapping either tile of a
					// pair lifts both and stores the first tile's value.
					int cclen = MainUI.uiinstance.GetCanEat(canChi);

					for (int i = 0; i < cclen / 2; i++) {
						if (selectedTile == canChi[i * 2]
								|| selectedTile == canChi[i * 2 + 1]) {
							selected.add(canChi[i * 2]);
							selected.add(canChi[i * 2 + 1]);
							MainUI.uiinstance.SetSelectEat(handTiles[canChi[i * 2]]);
							break;
						} else {
							// With no tap on a pair, the stored chi tile is found again by
							// FindPaiPos, so the earlier choice stays lifted across frames.
							int yaochi = MainUI.uiinstance.GetSelectEat();
							if (-1 != yaochi) {
								int pos = MainUI.uiinstance.FindPaiPos(0, yaochi);
								if (pos == canChi[i * 2] || pos == canChi[i * 2 + 1]) {
									selected.add(canChi[i * 2]);
									selected.add(canChi[i * 2 + 1]);
									MainUI.uiinstance.SetSelectEat(handTiles[canChi[i * 2]]);
									break;
								} else {
									if (selectedTile < 100) {
										MainUI.uiinstance.SetSelectEat(-1);
									}
								}
							}

						}
					}

					// 已选择吃
					if (cclen > 2) {
						// Candidate pointers appear only when there is more than one pair, that is
						// when cclen is above 2.
						for (int i = 0; i < cclen; i++) {
							highlighted.add(canChi[i]);
						}
					}
				}


		}

		// A selected tile is raised by one sixth of the tile height.
		int lift = tileHeight / 6;
		// Once the round is over, all 13 slots are drawn face-up, plus the drawn tile when
		// GetwjState(0) is 1.
		if (MainUI.uiinstance.GetbOver()) {// 结束了 // 画手里的牌
			for (int i = 0; i < 13; i++) {
				canvas.drawBitmap(bottomFaceTiles[handTiles[i]], handX + i
						* tileWidth, handY, null);
			}
			if (MainUI.uiinstance.GetwjState(0) == 1) {
				int t = MainUI.uiinstance.GetwjNewPai(0);
				canvas.drawBitmap(bottomFaceTiles[t], handX + 13 * tileWidth
						+ 8, handY, null);
			}

		} else {
			// Exposed positions are drawn face-up and recorded in shownTiles as index + 1.
			int handNum = MainUI.uiinstance.GetPaiStart(0);
			int i;
			for (i = 0; i < handNum; i++) {

				shownTiles.add(handTiles[i] + 1);
				canvas.drawBitmap(bottomFaceTiles[handTiles[i]], handX + i
						* tileWidth, handY, null);
			}

			// Concealed positions run from handNum to 12. A tile in selected is lifted, and a tile
			// in highlighted or in the ting list gets a pointer over it.
			for (i = handNum; i < 13; i++) {
				int yOffset = 0;
				int index = selected.indexOf(i);
				if (index != -1)
					yOffset = -lift;
				canvas.drawBitmap(bottomTiles[handTiles[i]], handX + i
						* tileWidth, handY + yOffset, null);
				index=highlighted.indexOf(i);
				if (index != -1) {
					// Centres the pointer over the tile and raises it by two thirds of its own
					// size above the tile's (possibly lifted) top.
					int x = ( tileWidth - pointerSize) / 2;
					canvas.drawBitmap(pointerBitmap, x + (handX + i * tileWidth),
							handY + yOffset - pointerSize * 2 / 3, null);
				}

				if(isTingTile(i)){
					int x = ( tileWidth - pointerSize) / 2;
					canvas.drawBitmap(pointerBitmap, x + (handX + i * tileWidth),
							handY + yOffset - pointerSize * 2 / 3, null);

				}

			}

			if (MainUI.uiinstance.GetwjState(0) == 1) {
				int t = MainUI.uiinstance.GetwjNewPai(0);
				canvas.drawBitmap(bottomTiles[t], handX + 13 * tileWidth + 8,
						handY, null);
				if (highlighted.indexOf(14) != -1) {
					// Over the drawn tile, the highlight pointer uses a fixed offset of two fifths
					// of a tile width instead of the centring formula.
					int x = (  tileWidth *2/ 5);
					canvas.drawBitmap(pointerBitmap, x + (handX + 13 * tileWidth + 8),
							handY - pointerSize * 2 / 3, null);

				}
				if(isTingTile(14)){
					int x = ( tileWidth - pointerSize) / 2;
					canvas.drawBitmap(pointerBitmap, x + (handX + 13 * tileWidth + 8),
							handY - pointerSize * 2 / 3, null);

				}
			}

		}

		// Kong overlays are raised by a fifth of the tile height.
		lift = tileHeight / 5;

		// One status per three-tile group i: 0 means no kong, 1 draws the face from
		// handTiles[i*3], and any other value draws the face-down image. The overlay sits on the
		// group's middle slot; for example, i = 2 lands at handX + 7 * tileWidth.
		int[] gangStatus = new int[4];
		MainUI.uiinstance.GetGangPai(0, gangStatus);
		for (int i = 0; i < 4; i++) {
			if (gangStatus[i] == 0) {
				continue;
			}
			if (gangStatus[i] == 1) {
				canvas
						.drawBitmap(bottomFaceTiles[handTiles[i * 3]],
								handX + (i * 3 + 1) * tileWidth, handY - lift,
								null);
			} else {
				canvas.drawBitmap(bottomFaceTiles[34], handX + (i * 3 + 1)
						* tileWidth, handY - lift, null);
			}
		}

	}

	/**
	 * Loads and scales every bitmap to the sizes resize computed, so resize must run first.
	 * loadStep restarts at 0, and updateProgress is called after each group so the progress
	 * display can follow.
	 */
	public void loadBitmaps() {
		int i;
		loadStep=0;loadTotal=16;
		diceBitmap=loadBitmap("sezi.dmt");
		// The dice sheet is scaled to 10 by 3 cells of diceUnit; drawDice reads its third row.
		diceBitmap=Bitmap.createScaledBitmap(diceBitmap,diceUnit*10,diceUnit*3,true);
		loadStep++;
		MainUI.uiinstance.updateProgress();
		// 下方立牌
		bottomTiles[0] = loadBitmap("paidownli1.dmt");
		bottomTiles[1] = loadBitmap("paidownli2.dmt");
		bottomTiles[2] = loadBitmap("paidownli3.dmt");
		bottomTiles[3] = loadBitmap("paidownli4.dmt");
		bottomTiles[4] = loadBitmap("paidownli5.dmt");
		bottomTiles[5] = loadBitmap("paidownli6.dmt");
		bottomTiles[6] = loadBitmap("paidownli7.dmt");
		bottomTiles[7] = loadBitmap("paidownli8.dmt");
		bottomTiles[8] = loadBitmap("paidownli9.dmt");

		bottomTiles[9] = loadBitmap("paidownli10.dmt");
		bottomTiles[10] = loadBitmap("paidownli11.dmt");
		bottomTiles[11] = loadBitmap("paidownli12.dmt");
		bottomTiles[12] = loadBitmap("paidownli13.dmt");
		bottomTiles[13] = loadBitmap("paidownli14.dmt");
		bottomTiles[14] = loadBitmap("paidownli15.dmt");
		bottomTiles[15] = loadBitmap("paidownli16.dmt");
		bottomTiles[16] = loadBitmap("paidownli17.dmt");
		bottomTiles[17] = loadBitmap("paidownli18.dmt");

		bottomTiles[18] = loadBitmap("paidownli19.dmt");
		bottomTiles[19] = loadBitmap("paidownli20.dmt");
		bottomTiles[20] = loadBitmap("paidownli21.dmt");
		bottomTiles[21] = loadBitmap("paidownli22.dmt");
		bottomTiles[22] = loadBitmap("paidownli23.dmt");
		bottomTiles[23] = loadBitmap("paidownli24.dmt");
		bottomTiles[24] = loadBitmap("paidownli25.dmt");
		bottomTiles[25] = loadBitmap("paidownli26.dmt");
		bottomTiles[26] = loadBitmap("paidownli27.dmt");

		bottomTiles[27] = loadBitmap("paidownli28.dmt");
		bottomTiles[28] = loadBitmap("paidownli29.dmt");
		bottomTiles[29] = loadBitmap("paidownli30.dmt");
		bottomTiles[30] = loadBitmap("paidownli31.dmt");
		bottomTiles[31] = loadBitmap("paidownli32.dmt");
		bottomTiles[32] = loadBitmap("paidownli33.dmt");
		bottomTiles[33] = loadBitmap("paidownli34.dmt");
		bottomTiles[34] = loadBitmap("paidownli35.dmt");

		// Index 34 is scaled along with the faces, because drawOpponents crops its halves for
		// hidden hands.
		for (i = 0; i < 35; i++) {
			bottomTiles[i] = Bitmap.createScaledBitmap(bottomTiles[i],
					tileWidth, tileHeight, true);

		}
		loadStep++;
		loadStep++;
		MainUI.uiinstance.updateProgress();

		// 正
		bottomFaceTiles[0] = loadBitmap("paidowntang1.dmt");
		bottomFaceTiles[1] = loadBitmap("paidowntang2.dmt");
		bottomFaceTiles[2] = loadBitmap("paidowntang3.dmt");
		bottomFaceTiles[3] = loadBitmap("paidowntang4.dmt");
		bottomFaceTiles[4] = loadBitmap("paidowntang5.dmt");
		bottomFaceTiles[5] = loadBitmap("paidowntang6.dmt");
		bottomFaceTiles[6] = loadBitmap("paidowntang7.dmt");
		bottomFaceTiles[7] = loadBitmap("paidowntang8.dmt");
		bottomFaceTiles[8] = loadBitmap("paidowntang9.dmt");

		bottomFaceTiles[9] = loadBitmap("paidowntang10.dmt");
		bottomFaceTiles[10] = loadBitmap("paidowntang11.dmt");
		bottomFaceTiles[11] = loadBitmap("paidowntang12.dmt");
		bottomFaceTiles[12] = loadBitmap("paidowntang13.dmt");
		bottomFaceTiles[13] = loadBitmap("paidowntang14.dmt");
		bottomFaceTiles[14] = loadBitmap("paidowntang15.dmt");
		bottomFaceTiles[15] = loadBitmap("paidowntang16.dmt");
		bottomFaceTiles[16] = loadBitmap("paidowntang17.dmt");
		bottomFaceTiles[17] = loadBitmap("paidowntang18.dmt");
		bottomFaceTiles[18] = loadBitmap("paidowntang19.dmt");
		bottomFaceTiles[19] = loadBitmap("paidowntang20.dmt");
		bottomFaceTiles[20] = loadBitmap("paidowntang21.dmt");
		bottomFaceTiles[21] = loadBitmap("paidowntang22.dmt");
		bottomFaceTiles[22] = loadBitmap("paidowntang23.dmt");
		bottomFaceTiles[23] = loadBitmap("paidowntang24.dmt");
		bottomFaceTiles[24] = loadBitmap("paidowntang25.dmt");
		bottomFaceTiles[25] = loadBitmap("paidowntang26.dmt");
		bottomFaceTiles[26] = loadBitmap("paidowntang27.dmt");
		bottomFaceTiles[27] = loadBitmap("paidowntang28.dmt");
		bottomFaceTiles[28] = loadBitmap("paidowntang29.dmt");
		bottomFaceTiles[29] = loadBitmap("paidowntang30.dmt");
		bottomFaceTiles[30] = loadBitmap("paidowntang31.dmt");
		bottomFaceTiles[31] = loadBitmap("paidowntang32.dmt");
		bottomFaceTiles[32] = loadBitmap("paidowntang33.dmt");
		bottomFaceTiles[33] = loadBitmap("paidowntang34.dmt");
		bottomFaceTiles[34] = loadBitmap("paidowntang35.dmt");

		for (i = 0; i < 35; i++) {
			// The discard copy is made from the unscaled image before bottomFaceTiles[i] is
			// replaced by its full-size scaled copy.
			discardTiles[i] = Bitmap.createScaledBitmap(bottomFaceTiles[i],
					discardTileWidth, discardTileHeight, true);
			bottomFaceTiles[i] = Bitmap.createScaledBitmap(bottomFaceTiles[i],
					tileWidth, tileHeight,true);
		}
		loadStep++;
		loadStep++;
		MainUI.uiinstance.updateProgress();
		topTiles[0] = loadBitmap("paizuo1.dmt");
		topTiles[1] = loadBitmap("paizuo2.dmt");
		topTiles[2] = loadBitmap("paizuo3.dmt");
		topTiles[3] = loadBitmap("paizuo4.dmt");
		topTiles[4] = loadBitmap("paizuo5.dmt");
		topTiles[5] = loadBitmap("paizuo6.dmt");
		topTiles[6] = loadBitmap("paizuo7.dmt");
		topTiles[7] = loadBitmap("paizuo8.dmt");
		topTiles[8] = loadBitmap("paizuo9.dmt");
		topTiles[9] = loadBitmap("paizuo10.dmt");
		topTiles[10] = loadBitmap("paizuo11.dmt");
		topTiles[11] = loadBitmap("paizuo12.dmt");
		topTiles[12] = loadBitmap("paizuo13.dmt");
		topTiles[13] = loadBitmap("paizuo14.dmt");
		topTiles[14] = loadBitmap("paizuo15.dmt");
		topTiles[15] = loadBitmap("paizuo16.dmt");
		topTiles[16] = loadBitmap("paizuo17.dmt");
		topTiles[17] = loadBitmap("paizuo18.dmt");
		topTiles[18] = loadBitmap("paizuo19.dmt");
		topTiles[19] = loadBitmap("paizuo20.dmt");
		topTiles[20] = loadBitmap("paizuo21.dmt");
		topTiles[21] = loadBitmap("paizuo22.dmt");
		topTiles[22] = loadBitmap("paizuo23.dmt");
		topTiles[23] = loadBitmap("paizuo24.dmt");
		topTiles[24] = loadBitmap("paizuo25.dmt");
		topTiles[25] = loadBitmap("paizuo26.dmt");
		topTiles[26] = loadBitmap("paizuo27.dmt");
		topTiles[27] = loadBitmap("paizuo28.dmt");
		topTiles[28] = loadBitmap("paizuo29.dmt");
		topTiles[29] = loadBitmap("paizuo30.dmt");
		topTiles[30] = loadBitmap("paizuo31.dmt");
		topTiles[31] = loadBitmap("paizuo32.dmt");
		topTiles[32] = loadBitmap("paizuo33.dmt");
		topTiles[33] = loadBitmap("paizuo34.dmt");
		topTiles[34] = loadBitmap("paizuo35.dmt");

		// Scaled to side-tile size; drawn for the left seat's hand and discards.
		for (i = 0; i < 35; i++) {
			topTiles[i] = Bitmap.createScaledBitmap(topTiles[i],
					sideTileWidth, sideTileHeight, true);
		}


		loadStep++;
		loadStep++;
		MainUI.uiinstance.updateProgress();
		// 右
		rightTiles[0] = loadBitmap("paiyou1.dmt");
		rightTiles[1] = loadBitmap("paiyou2.dmt");
		rightTiles[2] = loadBitmap("paiyou3.dmt");
		rightTiles[3] = loadBitmap("paiyou4.dmt");
		rightTiles[4] = loadBitmap("paiyou5.dmt");
		rightTiles[5] = loadBitmap("paiyou6.dmt");
		rightTiles[6] = loadBitmap("paiyou7.dmt");
		rightTiles[7] = loadBitmap("paiyou8.dmt");
		rightTiles[8] = loadBitmap("paiyou9.dmt");

		rightTiles[9] = loadBitmap("paiyou10.dmt");
		rightTiles[10] = loadBitmap("paiyou11.dmt");
		rightTiles[11] = loadBitmap("paiyou12.dmt");
		rightTiles[12] = loadBitmap("paiyou13.dmt");
		rightTiles[13] = loadBitmap("paiyou14.dmt");
		rightTiles[14] = loadBitmap("paiyou15.dmt");
		rightTiles[15] = loadBitmap("paiyou16.dmt");
		rightTiles[16] = loadBitmap("paiyou17.dmt");
		rightTiles[17] = loadBitmap("paiyou18.dmt");
		rightTiles[18] = loadBitmap("paiyou19.dmt");
		rightTiles[19] = loadBitmap("paiyou20.dmt");
		rightTiles[20] = loadBitmap("paiyou21.dmt");
		rightTiles[21] = loadBitmap("paiyou22.dmt");
		rightTiles[22] = loadBitmap("paiyou23.dmt");
		rightTiles[23] = loadBitmap("paiyou24.dmt");
		rightTiles[24] = loadBitmap("paiyou25.dmt");
		rightTiles[25] = loadBitmap("paiyou26.dmt");
		rightTiles[26] = loadBitmap("paiyou27.dmt");
		rightTiles[27] = loadBitmap("paiyou28.dmt");
		rightTiles[28] = loadBitmap("paiyou29.dmt");
		rightTiles[29] = loadBitmap("paiyou30.dmt");
		rightTiles[30] = loadBitmap("paiyou31.dmt");
		rightTiles[31] = loadBitmap("paiyou32.dmt");
		rightTiles[32] = loadBitmap("paiyou33.dmt");
		rightTiles[33] = loadBitmap("paiyou34.dmt");
		rightTiles[34] = loadBitmap("paiyou35.dmt");
		// Side-tile size for the right seat's column.
		for (i = 0; i < 35; i++) {
			rightTiles[i] = Bitmap.createScaledBitmap(rightTiles[i], sideTileWidth,
					sideTileHeight, true);
		}
		loadStep++;
		loadStep++;
		MainUI.uiinstance.updateProgress();
		leftTiles[0] = loadBitmap("paidownping1.dmt");
		leftTiles[1] = loadBitmap("paidownping2.dmt");
		leftTiles[2] = loadBitmap("paidownping3.dmt");
		leftTiles[3] = loadBitmap("paidownping4.dmt");
		leftTiles[4] = loadBitmap("paidownping5.dmt");
		leftTiles[5] = loadBitmap("paidownping6.dmt");
		leftTiles[6] = loadBitmap("paidownping7.dmt");
		leftTiles[7] = loadBitmap("paidownping8.dmt");
		leftTiles[8] = loadBitmap("paidownping9.dmt");

		leftTiles[9] = loadBitmap("paidownping10.dmt");
		leftTiles[10] = loadBitmap("paidownping11.dmt");
		leftTiles[11] = loadBitmap("paidownping12.dmt");
		leftTiles[12] = loadBitmap("paidownping13.dmt");
		leftTiles[13] = loadBitmap("paidownping14.dmt");
		leftTiles[14] = loadBitmap("paidownping15.dmt");
		leftTiles[15] = loadBitmap("paidownping16.dmt");
		leftTiles[16] = loadBitmap("paidownping17.dmt");
		leftTiles[17] = loadBitmap("paidownping18.dmt");
		leftTiles[18] = loadBitmap("paidownping19.dmt");
		leftTiles[19] = loadBitmap("paidownping20.dmt");
		leftTiles[20] = loadBitmap("paidownping21.dmt");
		leftTiles[21] = loadBitmap("paidownping22.dmt");
		leftTiles[22] = loadBitmap("paidownping23.dmt");
		leftTiles[23] = loadBitmap("paidownping24.dmt");
		leftTiles[24] = loadBitmap("paidownping25.dmt");
		leftTiles[25] = loadBitmap("paidownping26.dmt");
		leftTiles[26] = loadBitmap("paidownping27.dmt");
		leftTiles[27] = loadBitmap("paidownping28.dmt");
		leftTiles[28] = loadBitmap("paidownping29.dmt");
		leftTiles[29] = loadBitmap("paidownping30.dmt");
		leftTiles[30] = loadBitmap("paidownping31.dmt");
		leftTiles[31] = loadBitmap("paidownping32.dmt");
		leftTiles[32] = loadBitmap("paidownping33.dmt");
		leftTiles[33] = loadBitmap("paidownping34.dmt");
		leftTiles[34] = loadBitmap("paidownping35.dmt");
		// Scaled to discard size; drawn for the top seat's row and discards.
		for (i = 0; i < 35; i++) {
			leftTiles[i] = Bitmap.createScaledBitmap(leftTiles[i], discardTileWidth,
					discardTileHeight, true);
		}
		loadStep++;
		loadStep++;
		MainUI.uiinstance.updateProgress();
		chiOnBitmap = loadBitmap("c1.dmt");
		chiOffBitmap = loadBitmap("c2.dmt");
		// Every action button, on and off, is a square of actionSize, matching the slot arithmetic
		// in drawActions and updateSelection.
		chiOnBitmap=Bitmap.createScaledBitmap(chiOnBitmap,actionSize,actionSize,true);
		chiOffBitmap=Bitmap.createScaledBitmap(chiOffBitmap,actionSize,actionSize,true);

		loadStep++;
		MainUI.uiinstance.updateProgress();
		pengOnBitmap = loadBitmap("p1.dmt");
		pengOffBitmap = loadBitmap("p2.dmt");
		pengOnBitmap=Bitmap.createScaledBitmap(pengOnBitmap,actionSize,actionSize,true);
		pengOffBitmap=Bitmap.createScaledBitmap(pengOffBitmap,actionSize,actionSize,true);
		loadStep++;
		MainUI.uiinstance.updateProgress();
		gangOnBitmap = loadBitmap("g1.dmt");
		gangOffBitmap = loadBitmap("g2.dmt");
		gangOnBitmap=Bitmap.createScaledBitmap(gangOnBitmap,actionSize,actionSize,true);
		gangOffBitmap=Bitmap.createScaledBitmap(gangOffBitmap,actionSize,actionSize,true);

		loadStep++;
		MainUI.uiinstance.updateProgress();
		huOnBitmap = loadBitmap("hu.dmt");
		huOffBitmap = loadBitmap("h2.dmt");
		huOnBitmap=Bitmap.createScaledBitmap(huOnBitmap,actionSize,actionSize,true);
		huOffBitmap=Bitmap.createScaledBitmap(huOffBitmap,actionSize,actionSize,true);

		loadStep++;
		MainUI.uiinstance.updateProgress();
		guoOnBitmap = loadBitmap("guo1.dmt");
		guoOffBitmap = loadBitmap("guo2.dmt");
		guoOnBitmap=Bitmap.createScaledBitmap(guoOnBitmap,actionSize,actionSize,true);
		guoOffBitmap=Bitmap.createScaledBitmap(guoOffBitmap,actionSize,actionSize,true);
		loadStep++;
		MainUI.uiinstance.updateProgress();
		tingOnBitmap = loadBitmap("t1.dmt");
		tingOffBitmap =loadBitmap("t2.dmt");
		tingOnBitmap=Bitmap.createScaledBitmap(tingOnBitmap,actionSize,actionSize,true);
		tingOffBitmap=Bitmap.createScaledBitmap(tingOffBitmap,actionSize,actionSize,true);

		downArrowBitmap = loadBitmap("rdown.dmt");
		rightArrowBitmap = loadBitmap("rright.dmt");
		upArrowBitmap = loadBitmap("rup.dmt");
		leftArrowBitmap = loadBitmap("rleft.dmt");
		loadStep++;
		MainUI.uiinstance.updateProgress();
		downArrowBitmap = Bitmap.createScaledBitmap(downArrowBitmap, actionSize,
				actionSize, true);
		rightArrowBitmap = Bitmap.createScaledBitmap(rightArrowBitmap, actionSize,
				actionSize, true);

		upArrowBitmap = Bitmap.createScaledBitmap(upArrowBitmap, actionSize,
				actionSize, true);
		leftArrowBitmap = Bitmap.createScaledBitmap(leftArrowBitmap, actionSize,
				actionSize, true);
		// The pointer is pointerSize square, and the ting badge is twice the button size.
		pointerBitmap=loadBitmap("arror.dmt");
		pointerBitmap=Bitmap.createScaledBitmap(pointerBitmap,pointerSize,pointerSize,true);
		tingBitmap=loadBitmap("ting.dmt");
		tingBitmap=Bitmap.createScaledBitmap(tingBitmap,actionSize*2,actionSize*2,true);
		loadStep++;
		MainUI.uiinstance.updateProgress();
	}

	/**
	 * Posts actionRunnable only when none is pending from these two methods. actionPending has to
	 * be cleared before the next call posts again.
	 */
	public void scheduleAction(int time) {
		if(!actionPending) {
			actionPending = true;
			actionHandler.postDelayed(actionRunnable, time);
		}

	}

	/**
	 * Hit-tests a tap. The button row is checked first, then, when seat 0 is active, the hand
	 * area, which overrides it. Example: actionSize 80, spacing 5, x = actionX + 170 gives 170/85
	 * = 2, the gang slot, returning 102 if canGang. A tap in a spacing gap counts for the slot to
	 * its left. The row bound covers six slots, so the arrow slot never matches.
	 */
	void updateSelection(int x, int y) {
		this.selectedTile = -1;
		if (x > actionX
				&& x < actionX + 6 * (actionSize + actionSpacing)
				&& y > actionY && y < actionY + actionSize) {

			/*
			 * 为了适应选牌的方式。-1：表示不选择。0-14：表示选择第几张牌。100：表示点吃。101：表示点碰。
			 * 102：表示点杠。103：点胡。104：点完成。105：点听100以上为对界面操作的规定
			 */
			switch ((x - actionX) / (actionSize + actionSpacing)) {
			case 0:
				if (canChi)
					this.selectedTile = 100;
				break;
			case 1:
				if (canPeng)
					this.selectedTile = 101;
				break;
			case 2:
				if (canGang)
					this.selectedTile = 102;
				break;
			case 3:
				if (canHu)
					this.selectedTile = 103;
				break;
			case 4:
				if(canTing){
					this.selectedTile=105;
				}
				break;
			case 5:
				if (hasAction)
					this.selectedTile = 104;
				break;
			default:
				break;
			}

		}

		// Example: handX 67, tileWidth 124, x = 400 gives (400-67)/124 = 2. Positions below
		// GetPaiStart(0) are exposed melds and are turned back into -1.
		if (MainUI.uiinstance.GetnActive() == 0) {
			// 在选自己的牌
			if (x > handX && x < handX + 13 * tileWidth
					&& y > handY && y < handY + tileHeight) {
				int cc = (x - handX) / tileWidth;
				this.selectedTile = cc;
				if (selectedTile < MainUI.uiinstance.GetPaiStart(0)) {
					this.selectedTile = -1;

				}
			}
			// The 8-px gap before the drawn tile is not part of either box, so a tap there leaves
			// whatever the earlier tests chose.
			if (x > handX + 13 * tileWidth + 8
					&& x < handX + 14 * tileWidth + 8 && y > handY
					&& y < handY + tileHeight) {
				this.selectedTile = 14;
			}
		}
		// The final code is passed on even when it is -1.
		MainUI.uiinstance.SetnFirst(this.selectedTile);
	}

	/**
	 * The source cell is column diceValue, row 2 of the sheet, scaled into a diceSize square.
	 * Example: value 3 with diceUnit 90 reads (270, 180, 360, 270).
	 */
	void drawDice(Canvas canvas) {
	    Rect bitmapRect;
	    Rect screenRect;

	    bitmapRect = new Rect(dice1Value * diceUnit, diceUnit * 2, (dice1Value + 1)
				* diceUnit, diceUnit * 3);

	    screenRect = new Rect(dice1X, dice1Y, dice1X + diceSize,
				dice1Y + diceSize);
		canvas.drawBitmap(diceBitmap, bitmapRect, screenRect, null);
	    bitmapRect = new Rect(dice2Value * diceUnit, diceUnit * 2, (dice2Value + 1)
				* diceUnit, diceUnit * 3);

	    screenRect = new Rect(dice2X, dice2Y, dice2X + diceSize,
				dice2Y + diceSize);
	    canvas.drawBitmap(diceBitmap, bitmapRect, screenRect,null);
	}

	/**
	 * Passes the dice sum to SetSezi and calls SetPai, clears both ting flags, then queues the
	 * next game step in 800 ms unless a step is already pending.
	 */
	void startRound() {
	    MainUI.uiinstance.SetSezi(dice1Value + dice2Value);
	    roundStarted=false;
		MainUI.uiinstance.SetPai();

		canTing=false;
		inTingSelect=false;
	    scheduleActionAgain(800);

	}

	/**
	 * Same guard as scheduleAction: nothing is posted while actionPending is true.
	 */
	public void scheduleActionAgain(int delay) {
		if(!actionPending) {
			actionPending = true;
			actionHandler.postDelayed(actionRunnable, delay);
		}

	}
	/**
	 * Draws each seat's discards in rows of 15, with tiles past the fifteenth in a second row. The
	 * pointer marks the last discard of the seat returned by GetChuPaiUser. It is skipped when
	 * that seat has no discards, and after it is drawn pointerSeat is set to -1 so it appears only
	 * once.
	 */
	void drawDiscards( Canvas canvas) {
		int outNum = 0;
		// 画瓦牌

		int[] bottomPai =new int[30];
		int[] rightPai=new int[30];
		int[] topPai=new int[30];
		int[] leftPai=new int[30];

		MainUI.uiinstance.GetOutPai(0,bottomPai);
		MainUI.uiinstance.GetOutPai(1, rightPai);
		MainUI.uiinstance.GetOutPai(2, topPai);
		MainUI.uiinstance.GetOutPai(3, leftPai);
		int outNum0 =MainUI.uiinstance.GetOutNum(0);
		int outNum1 =MainUI.uiinstance.GetOutNum(1);
		int outNum2 =MainUI.uiinstance.GetOutNum(2);
		int outNum3 =MainUI.uiinstance.GetOutNum(3);
		// remainY is first the tenth-row gap (tileHeight/8). It is then reused as the 70%
		// side-tile step for the vertical seats.
		int remainY=tileHeight/8;
		int drawiX=borderWidth+(rightEdge-borderWidth-15*discardTileWidth)/2;
		// The bottom seat's first row ends one gap above the bottom wall, and its second row is
		// stacked a discard height above that.
		int drawiY=pileBottomY-discardTileHeight-remainY; remainY=sideTileHeight*70/100;
		outNum = outNum0;
		int pointerSeat=MainUI.uiinstance.GetChuPaiUser();
		switch (pointerSeat) {
		case 0:
			if(outNum==0)
				pointerSeat=-1;
			break;
		case 1:
			if(outNum1==0)
				pointerSeat=-1;
			break;
		case 2:
			if(outNum2==0)
				pointerSeat=-1;
			break;
		case 3:
			if(outNum3==0)
				pointerSeat=-1;
			break;
		default:
			break;
		}
		// Example: 18 discards put tiles 15 to 17 in columns 0 to 2 of the upper row, with the
		// pointer on column 2. outNum is then clamped to 15 for the first row.
		if (outNum > 15) {
			for (int i = 15; i < outNum; i++) {
				int pai = bottomPai[i];
				int yushu = (i - 15);
				int x = drawiX + yushu * discardTileWidth;
				canvas.drawBitmap(discardTiles[pai], x, drawiY - discardTileHeight, null);
			}
			if (pointerSeat == 0) {
				int pai = (outNum - 1 - 15);
				int x = drawiX + pai * discardTileWidth;
				x += (discardTileWidth - pointerSize) / 2;
				canvas.drawBitmap(pointerBitmap, x, drawiY - discardTileHeight - pointerSize * 2 / 3,
						null);
				pointerSeat=-1;
			}
			outNum=15;
		}

		for (int i = 0; i < outNum; i++) {
			/* outpai */
			int pai = bottomPai[i];
			int x = drawiX + i * discardTileWidth;
			canvas.drawBitmap(discardTiles[pai], x, drawiY, null);
			shownTiles.add(pai + 1);
		}
		if (pointerSeat == 0) {
			int pai = (outNum - 1);
			int x = drawiX + pai * discardTileWidth;
			x += (discardTileWidth - pointerSize) / 2;
			canvas.drawBitmap(pointerBitmap, x, drawiY - pointerSize * 2 / 3,

					null);
			pointerSeat=-1;
		}
		// The right seat's column steps downward by remainY, and its overflow column is one
		// side-tile width further left.
		drawiX= rightPileX - sideTileWidth - tileHeight / 8;
		drawiY = rightPileY;
		outNum = outNum1;
		if(outNum>15) {
			for (int i = 15; i < outNum; i++) {
				int pai = rightPai[i];
				int yushu = (i - 15);
				canvas.drawBitmap(rightTiles[pai], drawiX - sideTileWidth, drawiY + yushu
						* remainY, null);
			}
			if (pointerSeat == 1) {
				int pai = (outNum - 1 - 15);
				canvas.drawBitmap(pointerBitmap, drawiX - sideTileWidth + ( sideTileWidth - pointerSize) / 2,
						drawiY + pai * remainY - pointerSize * 2 / 3, null);
				pointerSeat=-1;
			}
			outNum = 15;
		}
		for (int i = 0; i <outNum; i++) {
			/* outpai */
			int pai = rightPai[i];
			canvas.drawBitmap(rightTiles[pai], drawiX, drawiY + i * remainY,
					null);
			shownTiles.add(pai + 1);
		}
		if (pointerSeat == 1) {
			int pai = (outNum-1);
			canvas.drawBitmap(pointerBitmap, drawiX+( sideTileWidth - pointerSize) / 2,
					drawiY + pai * remainY - pointerSize * 2 / 3,null);
			pointerSeat=-1;
		}

		// The top seat fills right to left (column 14 - i), with its overflow row one discard
		// height lower.
		drawiX = borderWidth + (rightEdge - borderWidth - 15 * discardTileWidth) / 2;
		drawiY = pileTopY + meldTileHeight + tileHeight / 8;
		outNum = outNum2;
		if(outNum>15) {
			for (int i = 15; i < outNum; i++) {
				/* outpai */
				int pai = topPai[i];
				int yushu = (i - 15);
				int x = drawiX + (14 - yushu) * discardTileWidth;
				canvas.drawBitmap(leftTiles[pai], x, discardTileHeight + drawiY, null);
			}
			if (pointerSeat == 2) {
				int pai = (outNum - 1 - 15);
				int x = drawiX + (14 - pai) * discardTileWidth;
				x += (discardTileWidth - pointerSize) / 2;
				canvas.drawBitmap(pointerBitmap, x, discardTileHeight + drawiY - pointerSize * 2 / 3,
						null);
				pointerSeat=-1;
			}
			outNum = 15;
		}
		for (int i = 0; i < outNum; i++) {
			/* outpai */
			int pai = topPai[i];
			int x =  drawiX + (14 - i) * discardTileWidth;

			canvas.drawBitmap(leftTiles[pai], x, drawiY, null);
			shownTiles.add(pai + 1);
		}
		if (pointerSeat == 2) {
			int pai = (outNum-1);
			int x = drawiX + (14 -pai) * discardTileWidth;
			x += (discardTileWidth - pointerSize) / 2;
			canvas.drawBitmap(pointerBitmap, x, drawiY - pointerSize * 2 / 3,null);
			pointerSeat=-1;
		}

		drawiX = leftPileX + smallTileWidth + tileHeight / 8;
		drawiY = leftPileY;
		outNum = outNum3;
		if(outNum>15) {
			// The left seat's columns are bottom-aligned. offset shifts the start so the last tile
			// lands in slot 14; for example, 18 discards give offset 12, so the overflow tiles
			// fill slots 12 to 14.
			int offset=15-(outNum-15);
			for (int i = 15; i < outNum; i++) {
				/* outpai */
				int pai = leftPai[i];
				int yushu = (i - 15);
				canvas.drawBitmap(topTiles[pai], sideTileWidth + drawiX, drawiY + (yushu+offset)
						* remainY, null);

			}
			if (pointerSeat == 3) {
				int pai = (outNum - 1 - 15);
				canvas.drawBitmap(pointerBitmap, sideTileWidth + drawiX + (sideTileWidth
								- pointerSize) / 2, drawiY +(pai+offset)* remainY - pointerSize
								* 2 / 3, null);
				pointerSeat=-1;
			}
			outNum = 15;
		}
		// Example: 4 discards give offset 11, so the tiles occupy slots 11 to 14.
		int offset=15-outNum;
		for (int i = 0; i <outNum; i++) {
			/* outpai */
			int pai = leftPai[i];

			canvas.drawBitmap(topTiles[pai], drawiX, drawiY
					+ (i+offset) * remainY, null);
			shownTiles.add(pai + 1);
		}
		if (pointerSeat == 3) {
			int pai = outNum - 1;
			canvas.drawBitmap(pointerBitmap, (sideTileWidth
							- pointerSize) / 2 + drawiX, drawiY  + (pai+offset)* remainY - pointerSize
			 * 2 / 3, null);
		}

	}

	/**
	 * Seats 1, 2 and 3 are right, top and left. handNumN is the exposed count of seat N, and
	 * handTilesN its hand.
	 */
	void drawOpponents(Canvas canvas) {
	    int i;

	    int handNum1 = MainUI.uiinstance.GetPaiStart(1);
	    int[] handTiles1 = new int[13];
	    MainUI.uiinstance.GetPaiInHand(1, handTiles1);


	    int handNum2 = MainUI.uiinstance.GetPaiStart(2);
	    int[] handTiles2 =new int[13];
	    MainUI.uiinstance.GetPaiInHand(2, handTiles2);


	    int handNum3 = MainUI.uiinstance.GetPaiStart(3);
	    int[] handTiles3 =new int[13];
	    MainUI.uiinstance.GetPaiInHand(3, handTiles3);



		// Side tiles advance by 70% of their height, so each one overlaps the next.
		int remainY=sideTileHeight*70/100;
		// When the round is over, every opponent hand is drawn face-up, and a drawn tile appears
		// only when its index is 0 or more.
		if (MainUI.uiinstance.GetbOver()) {
			System.out.println("谁赢了"+MainUI.uiinstance.GetnWhoHu());
			System.out.println("摸牌类型"+MainUI.uiinstance.GetnHuType());
			if (MainUI.uiinstance.GetwjState(1) == 1) {
				int newPai1=MainUI.uiinstance.GetwjNewPai(1);
				if(newPai1>=0)
					canvas.drawBitmap(rightTiles[newPai1], rightHandX,
							rightHandY-sideTileHeight-8,null);
			}
			for (i = 0; i < 13; i++) {
				canvas.drawBitmap(rightTiles[handTiles1[i]], rightHandX,
						rightHandY+i*remainY, null);
			}

			if (MainUI.uiinstance.GetwjState(2) == 1) {
				int newPai2=MainUI.uiinstance.GetwjNewPai(2);
				if(newPai2>=0)
					canvas.drawBitmap(leftTiles[newPai2], topHandX+13*discardTileWidth+8, topHandY,null);
			}
			// Drawn from index 12 down at column 12 - i, so hand index 0 ends up at the right end
			// of the top row.
			for (i = 12; i >=0; i--) {
				canvas.drawBitmap(leftTiles[handTiles2[i]], topHandX+(12-i)*discardTileWidth,
						topHandY, null);
			}

			for (i = 0; i < 13; i++) {
				canvas.drawBitmap(topTiles[handTiles3[i]], leftHandX, leftHandY+i*remainY,
						null);
			}
			if (MainUI.uiinstance.GetwjState(3) == 1) {
				int newPai2=MainUI.uiinstance.GetwjNewPai(3);
				if(newPai2>=0)
					canvas.drawBitmap(topTiles[newPai2], leftHandX, leftHandY+13*remainY+8, null);
			}
		} else {

			// Hidden hands use the right half (for seat 1) or left half (for seat 3) of the
			// face-down upright tile. Each half is scaled to 40% of a side tile's height wide and
			// two remainY steps tall.
			Bitmap handBitmap = Bitmap.createBitmap(bottomTiles[34], tileWidth/2, 0, tileWidth/2,
					tileHeight);


			int width = sideTileHeight*40/100;
			int height = remainY*200/100;

			handBitmap = Bitmap.createScaledBitmap(handBitmap, width, height, true);

			Bitmap leftHand = Bitmap.createBitmap(bottomTiles[34], 0, 0, tileWidth/2,
					tileHeight);

			leftHand = Bitmap.createScaledBitmap(leftHand, width, height, true);

			// offset moves the hidden column left by its own width, and rightOffset raises it by a
			// third of its height.
			int offset = -width;
			int rightOffset = -height / 3;
			if (MainUI.uiinstance.GetwjState(1) == 1) {
				canvas.drawBitmap(handBitmap, rightHandX + smallTileWidth + offset,
						rightHandY - smallTileHeight-8 + rightOffset, null);
			}
			if (handNum1 > 0) {
				int x = rightHandX + smallTileWidth + offset;
				for (i = 0; i < handNum1; i++) {

					shownTiles.add(handTiles1[i]+1);
					Bitmap tile = rightTiles[handTiles1[i]];
					canvas
							.drawBitmap(tile, rightHandX, rightHandY + i
											* remainY , null);
				}

				int[] gangStatus = new int[4];
				MainUI.uiinstance.GetGangPai(1, gangStatus);

				int lift = smallTileHeight * 30/100;
				for (i = 0; i < 4; i++) {
					if (gangStatus[i] == 0) {
						continue;
					}
					// pos is the middle slot of group i. Status 1 raises the face tile there; any
					// other status draws face-down tiles at pos-1 and pos+1 and a raised one at
					// pos. Example: i = 1 gives backs at slots 3 and 5 and a raised back at 4.
					int pos = i * 3 + 1;
					if (gangStatus[i] == 1) {

						canvas
								.drawBitmap(rightTiles[handTiles1[pos]], rightHandX, rightHandY
												+ pos * remainY - lift, null);
					} else {
						canvas.drawBitmap(rightTiles[34], rightHandX, rightHandY
								+ (pos - 1) * remainY, null);
						canvas.drawBitmap(rightTiles[34], rightHandX, rightHandY
								+ (pos + 1) * remainY, null);

						canvas.drawBitmap(rightTiles[34], rightHandX, rightHandY
								+ pos * remainY - lift, null);

					}
				}

				// Slots after the exposed melds are drawn as hidden tiles.
				for (i = handNum1; i < 13; i++) {
					canvas.drawBitmap(handBitmap, x, rightHandY + i
									* remainY+ rightOffset, null);

				}

			} else {
				int x = rightHandX + smallTileWidth + offset;
				for (i = 0; i < 13; i++) {
					canvas.drawBitmap(handBitmap, x, rightHandY + i
									* remainY + rightOffset, null);
				}

			}
			// Full-size copy of the top seat's face-down image, used for its hidden tiles and
			// drawn tile.
			Bitmap topBitmap = Bitmap.createBitmap(leftTiles[34], 0, 0, discardTileWidth,
					discardTileHeight);
			if (MainUI.uiinstance.GetwjState(2) == 1) {
				canvas.drawBitmap(topBitmap, topHandX + discardTileWidth*13+8, topHandY,
						null);
			}
			if (handNum2 > 0) {

				// Hidden slots are drawn first, then exposed ones from handNum2-1 down. Negative
				// tile values are skipped.
				for (i = (13-1); i >= handNum2; i--) {
					canvas.drawBitmap(topBitmap, topHandX+ (12-i)*discardTileWidth, topHandY,
							null);
				}

				for (i = handNum2 - 1; i >= 0; i--) {
					if(handTiles2[i]>=0) {
						shownTiles.add(handTiles2[i] + 1);
						canvas.drawBitmap(leftTiles[handTiles2[i]], topHandX+(12-i)* discardTileWidth, topHandY,
								null);
					}
				}

				int[] gangStatus = new int[4];
				MainUI.uiinstance.GetGangPai(2, gangStatus);

				int lift = meldTileHeight/6;
				for (i = 0; i < 4; i++) {
					if (gangStatus[i] == 0) {
						continue;
					}
					int pos = i * 3 + 1;
					if (gangStatus[i] == 1) {

						canvas.drawBitmap(leftTiles[handTiles2[pos]], topHandX+(12-pos)*discardTileWidth,
								topHandY - lift, null);
					} else {
						// Concealed kongs on the top seat use discardTiles[34], which has the same
						// size as the leftTiles images.
						canvas.drawBitmap(discardTiles[34], topHandX+(12-(pos-1))*discardTileWidth,
								topHandY, null);
						canvas.drawBitmap(discardTiles[34], topHandX+(12-(pos+1))*discardTileWidth,
								topHandY, null);
						canvas.drawBitmap(discardTiles[34], topHandX+(12-pos)*discardTileWidth,
								topHandY - lift, null);

					}
				}
			} else {
				for (i = (13-1); i >= 0; i--) {
					canvas.drawBitmap(topBitmap, topHandX+ (12-i)*discardTileWidth, topHandY,
							null);
				}

			}

			// Seat 3 mirrors seat 1, using topTiles for faces and the left-half crop for hidden
			// tiles.
			if (handNum3 > 0) {

                int x = leftHandX + smallTileWidth + offset;


				for (i = 0; i < handNum3; i++) {
					shownTiles.add(handTiles3[i]+1);
					Bitmap tile = topTiles[handTiles3[i]];
					canvas.drawBitmap(tile, leftHandX, leftHandY + i
									   * remainY , null);
				}

				int[] gangStatus = new int[4];
				MainUI.uiinstance.GetGangPai(3, gangStatus);

				int lift = smallTileHeight * 30/100 ;
				for (i = 0; i < 4; i++) {
					if (gangStatus[i] == 0) {
						continue;
					}
					int pos = i * 3 + 1;
					if (gangStatus[i] == 1) {

						canvas.drawBitmap(topTiles[handTiles3[pos]], leftHandX, leftHandY
								+ pos * remainY - lift, null);

					} else {
						canvas.drawBitmap(topTiles[34], leftHandX, leftHandY
								+ (pos - 1) * remainY, null);
						canvas.drawBitmap(topTiles[34], leftHandX, leftHandY
								+ (pos + 1) * remainY, null);

						canvas.drawBitmap(topTiles[34], leftHandX, leftHandY
								+ pos * remainY - lift, null);

					}
				}

				for (i = handNum3; i < 13; i++) {
					canvas.drawBitmap(leftHand, x, leftHandY  + remainY * i
									+ rightOffset, null);
				}

			} else {
                int x =  leftHandX + smallTileWidth + offset;
				for (i = 0; i < 13; i++) {
					canvas.drawBitmap(leftHand, x, leftHandY  + remainY * i
									+ rightOffset, null);
				}

			}

			// The left seat's drawn tile is a hidden tile placed below slot 13, 8 px lower.
			if (MainUI.uiinstance.GetwjState(3) == 1) {

				canvas.drawBitmap(leftHand, leftHandX + smallTileWidth + offset,
						leftHandY  + remainY * 13 + 8 + rightOffset, null);
			}
		}

	}

	/**
	 * wallData holds 4 sides of 34 entries: 0 to 33 bottom, 34 to 67 right, 68 to 101 top, 102 to
	 * 135 left. Consecutive pairs form two-layer stacks, and -1 marks a tile that is gone. The
	 * lower layer is drawn first so the raised upper layer overlaps it.
	 */
	void drawWall(Canvas canvas) {
		// 读取牌墙状态
		MainUI.uiinstance.GetPaiQiangData(wallData);

		// 上下的牌----------------------------------------------------------------------
		Bitmap pileTile = Bitmap.createBitmap(bottomFaceTiles[34], 0, 0, tileWidth,
				tileHeight);
		pileTile = Bitmap.createScaledBitmap(pileTile, meldTileWidth,
				meldTileHeight, true);
		int absenceWall = 0;
		// Stacks run right to left on the bottom wall. Example: i = 0 draws wallData[1] as the
		// lower tile and wallData[0] raised, in column 16.
		for (int i = 0; i < 34; i += 2) {
			int wallIndex = i;
			if(wallData[wallIndex + 1] != -1) {

				canvas.drawBitmap(pileTile, pileX + meldTileWidth * (17 - 1 - absenceWall),
						pileBottomY, null);
			}
			if (wallData[wallIndex ] != -1) {

				canvas.drawBitmap(pileTile, pileX + meldTileWidth * (17 - 1 - absenceWall),
						pileBottomY  -meldTileHeight/5, null);
			}
			absenceWall++;
		}


		absenceWall = 0;
		// The top wall uses entries 68 to 101, running left to right.
		for (int i = 0; i < 34; i += 2) {
			int wallIndex = i + 68;
			if (wallData[wallIndex + 1] != -1) {
				canvas.drawBitmap(pileTile, pileX + meldTileWidth * absenceWall,
						pileTopY , null);
			}
			if (wallData[wallIndex ] != -1) {
				canvas.drawBitmap(pileTile, pileX + meldTileWidth * absenceWall,
						pileTopY-meldTileHeight/5 , null);
			}
			absenceWall++;
		}
		// 左右的牌----------------------------------------------------------------------
		pileTile = Bitmap.createBitmap(topTiles[34], 0, 0, sideTileWidth,
				sideTileHeight);

		pileTile = Bitmap.createScaledBitmap(pileTile, smallTileWidth,
				smallTileHeight, true);

		absenceWall = 0;

		// Stacks step by 78% of the small tile height. leftPileY is re-centred here for 17 steps
		// plus one tile height, and the right wall uses the same start.
		int div=smallTileHeight*78/100;
		leftPileY = this.topOffset
				+ (bottomEdge - this.topOffset - 17 * div -
				tileHeight) / 2;
		rightPileY = leftPileY;
		int remainY=smallTileHeight/3;

		// The left wall walks its entries downward. Example: i = 33 uses 135 as the lower tile and
		// 134 raised, in row 0.
		for (int i = 33; i >=0; i -= 2) {
			int wallIndex = i + 34 * 3;
			if(wallData[wallIndex] != -1) {
				canvas.drawBitmap(pileTile, leftPileX, leftPileY + absenceWall
						* div , null);
			}
			if (wallData[wallIndex - 1] != -1) {
				canvas.drawBitmap(pileTile, leftPileX, leftPileY + absenceWall
						* div -remainY , null);
			}
			absenceWall++;
		}
		absenceWall = 0;
		// The right wall uses entries 34 to 67 in increasing order, drawn from the top down.
		for (int i = 0; i < 34; i += 2) {
			int wallIndex = i + 34;
			if(wallData[wallIndex + 1] != -1) {
				canvas.drawBitmap(pileTile, rightPileX, leftPileY + absenceWall
						* div , null);
			}
			if (wallData[wallIndex ] != -1) {
				canvas.drawBitmap(pileTile, rightPileX, leftPileY + absenceWall
						* div -remainY , null);
			}
			absenceWall++;
		}

	}

	/**
	 * Returns true for a hand position listed in tingTiles, but only while inTingSelect is set.
	 */
	boolean isTingTile(int cpai){
		if(inTingSelect){
			for(int i=0;i<tingCount;i++){
				if(tingTiles[i]==cpai)
					return true;
			}
		}
		return false;
	}

	/**
	 * Sends the tapped code through SetMousePai and PutDown, then acts on the result. 1 and 10
	 * send the discarded tile as t + 1 (1 to 34) when t is in 0 to 33. 2, 3 and 5 send fixed
	 * commands and refresh canTing. 4 sends two commands 500 ms apart, blocking the calling
	 * thread, then shows results. 7 and 8 start a chi or kong pick. 9 rejects a ting choice.
	 */
	void playTile(int position) {

	    MainUI.uiinstance.SetMousePai(position);
		putResult = MainUI.uiinstance.PutDown(0, 0);

		switch (putResult) {

		case 1:
			canTing=false;
			invalidate();
			int t = MainUI.uiinstance.GetJustOutPai();
			if (t > -1 && t < 34) {
				MainUI.uiinstance.gameConfig.sendCommand(0, t + 1);
			}
			scheduleActionAgain(800);
			break;
		case 2:
			MainUI.uiinstance.gameConfig.sendCommand(0, 37);
			canTing = MainUI.uiinstance.GetIsCanTing();
			invalidate();
			break;
		case 3:
			MainUI.uiinstance.gameConfig.sendCommand(0, 35);
			canTing = MainUI.uiinstance.GetIsCanTing();
			invalidate();
			break;
		case 4:
			MainUI.uiinstance.gameConfig.sendCommand(0, 38);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			MainUI.uiinstance.gameConfig.sendCommand(0, 79);
			MainUI.uiinstance.showResultDialog();
			break;

		case 5:
			canTing = MainUI.uiinstance.GetIsCanTing();
			MainUI.uiinstance.gameConfig.sendCommand(0, 36);
			invalidate();
			break;
		case 6:
			invalidate();
			scheduleActionAgain(800);
			break;
		case 7:// 吃牌
		    // Both paths post with the same actionPending guard.
		    scheduleAction(800);
			gangSelect=false;
			invalidate();
			break;
		case 8:// 碰杠
			scheduleAction(800);
			gangSelect=true;
			invalidate();
			break;
		case 9:
			inTingSelect=false;
			// Leaving ting selection here means a new ting tap is needed before tiles are marked
			// again.
			new AlertDialog.Builder(MainUI.uiinstance).setTitle("友情提示").setMessage(
					"听牌选择错误，如果还想继续听，请再点‘听’！")
					.setPositiveButton("确定", new PanelDismissListener(this))
					.show();
			invalidate();
			break;
		case 10:
			inTingSelect=false;
			canTing=false;
			invalidate();
			t = MainUI.uiinstance.GetJustOutPai();
			if (t > -1 && t < 34) {
				MainUI.uiinstance.gameConfig.sendCommand(0, t + 1);
			}
			scheduleAction(800);
			break;
		default:
			break;
		}

	}

	/**
	 * backgroundBitmap must already be loaded, because it is drawn on every frame before any
	 * check.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
	    canvas.drawBitmap(backgroundBitmap,0,0,null);
		if (loadStep >= 10) {

			// State 2 draws the wall, 3 adds the dice, and 5 draws the whole table; any other
			// value leaves only the background, badge and score.
			switch (state) {
			case 2:
				drawWall(canvas);
				break;
			case 3:
				drawWall(canvas);

				drawDice(canvas);
				break;
			case 5:
				// Cleared at the start of the frame so the draw passes below rebuild it from the
				// current table.
				shownTiles.clear();
				drawWall(canvas);
				drawOpponents(canvas);
				drawHand(canvas, selectedTile);
				// drawActions recomputes the can* flags that the next updateSelection reads.
				drawActions(canvas);
				if(MainUI.uiinstance.GetOutNum(0)+ MainUI.uiinstance.GetOutNum(2)<=38)
					drawDiscards(canvas);
				else
					drawDiscards(canvas);
				break;
			default:
				break;
			}
			// The badge shows only while tingDeclared is set, which enterTingSelect does.
			if (MainUI.uiinstance.GetHasInTinged()) {
				if(MainUI.uiinstance.tingDeclared) {
					System.out.println("MainUI.uiinstance.tingpai="+MainUI.uiinstance.tingDeclared);
					canvas.drawBitmap(tingBitmap,borderWidth + (rightEdge - borderWidth - 2 * actionSize) / 2,
							bottomEdge - actionSize*2, null);
				}
			}
			// The score is drawn at a quarter of the tile height, with its baseline 2 px above the
			// hand.
			int tsize=tileHeight/4;
			paint.setTextSize(tsize);
			canvas.drawText("积分:"+ MainUI.uiinstance.scores[0],handX,handY-2,paint);
			super.onDraw(canvas);
		}

	}
    Bitmap pointerBitmap;

	/**
	 * Selects which layers onDraw draws.
	 */
	public int state;

	/**
	 * After game over, a tap offers a new game unless the activity is finishing. Otherwise only
	 * ACTION_DOWN acts: it hit-tests, then routes the code to the chi or kong picker, ting
	 * selection or playTile.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (MainUI.uiinstance.GetbOver()) {
			// 如果还没开始新的一局，就提醒玩家开始新的一局
			if (!MainUI.uiinstance.isFinishing()) {
				new AlertDialog.Builder(MainUI.uiinstance).setTitle("友情提示").setMessage(
						"新游戏还没有开始！是否开始一局？").setPositiveButton("开始",
						new PanelNewGameListener(this))
						.setNegativeButton("取消", new PanelAckListener(this)).show();
			}
			return super.onTouchEvent(event);
		}
		float x = event.getX();
		float y = event.getY();
		int selectPai = -1;
		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				updateSelection((int) x, (int) y);
				selectPai = this.selectedTile;
				if (-1 == selectPai) {
					invalidate();
					break;
				}
				// During a pick phase, a tile tap only updates the pick through CheckInAndSetGang
				// or CheckInAndSetEat; -1 was handled above.
				if (selectPai < 100 && MainUI.uiinstance.GetbSelect()) {
					if (gangSelect) {

						MainUI.uiinstance.CheckInAndSetGang(selectPai);
					} else {

						MainUI.uiinstance.CheckInAndSetEat(selectPai);
					}
					invalidate();
					break;
				}
				if(105==selectPai){

					enterTingSelect();
					break;
				}
				// Other tile positions and button codes 100 to 104 go to playTile.
				playTile(selectPai);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}
    /**
     * Ratio of the scaled to the base tile width, set by resize.
     */
    static float scale;


	/**
	 * Marks the view as picking a ting tile, loads the candidate positions for isTingTile,
	 * notifies MainUI and sets tingDeclared, then redraws.
	 */
	void enterTingSelect() {
		inTingSelect=true;
		tingCount=MainUI.uiinstance.ReadCanTingChu(tingTiles);
		MainUI.uiinstance.ToInTingSelect();
		MainUI.uiinstance.tingDeclared=true;
		invalidate();
	}

	/**
	 * Unguarded: each call queues another run of diceRunnable.
	 */
	public void scheduleDice(int time) {
		diceHandler.postDelayed(diceRunnable, time);
	}
}
