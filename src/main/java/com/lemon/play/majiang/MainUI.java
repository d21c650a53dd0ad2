/*
 * Runs a four-seat mahjong round whose rules engine lives in a native library, with this activity
 * handling the display, dice, loading progress, stored scores, menus and an ad banner. onCreate
 * builds the views, reads back saved scores and either resumes the engine's stored panel state or
 * shows a loading dialog whose preparation starts a worker thread. At the end of a round,
 * showResultDialog reads the winner's hand from the engine, scores it with FanCalculator, updates
 * and saves the four totals, and offers exit or a new round. The static instance field is set in
 * onCreate and is how the other methods reach the engine.
 */
package com.lemon.play.majiang;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lemon.scoring.FanCalculator;
import com.lemon.scoring.GameClient;
import com.lemon.scoring.MahjongHand;
import com.lemon.subutil.adp.SubutilCustomEventPlatformEnum;
import com.lemon.subutil.av.SubutilLayout;
import com.lemon.subutil.controller.listener.SubutilListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import net.uuapps.play.majiang.R;

public class MainUI extends Activity implements SubutilListener{
	
	/**
	 * Both are set to the current activity in onCreate; showResultDialog and the lifecycle methods
	 * call the engine through instance.
	 */
	public static MainUI instance = null, uiinstance = null;
	public static String prefsName = "net.uuapps.play.Majiang";
	public AlertDialog m_dialog;
	public Signature m_playid;
	/**
	 * These natives are bound to the library loaded in the static block below, and the round's
	 * state is held there; the int arguments of the per-player queries are seat indexes 0 to 3,
	 * matching the seat switches in showResultDialog.
	 */
	native public void Over();
	native public void Start();
	native public void SetPai();
	native public int GetOutPai(int i, int ai[]);
	native public int GetPengCount(int i, int ai[]);
	native public int GetGangCount(int i, int ai[]);
	native public int GetAnGangCount(int i, int ai[]);
	native public int GetPaiStart(int i);
	native public void GetPaiInHand(int i, int ai[]);
	native public int FindPaiPos(int i, int j);
	native public int GetEatCount(int i, int ai[]);
	native public int PutDown(int i, int j);
	native public int GetCanGang(int ai[]);
	native public int GetJustOutPai();
	native public int GetSelectGang();
	native public int GetCanEat(int ai[]);
	native public int GetSelectEat();
	native public int GetState();
	native public int GetwjState(int i);
	native public int GetwjNewPai(int i);
	native public int GetnActive();
	native public void GetGangPai(int i, int ai[]);
	native public void GetPaiBytes(byte abyte0[], int i);
	native public int GetOutNum(int i);
	native public void CheckInAndSetEat(int i);
	native public void CheckInAndSetGang(int i);
	native public int Goon();
	native public void SetnFirst(int i);
	native public void SetState(int i);
	native public void SetSelectGang(int i);
	native public void SetSelectEat(int i);
	native public void ClearGangScore(int i);
	native public boolean GetbRun();
	native public void SetSezi(int ai);
	native public boolean GetbCanHu();
	native public boolean GetbCanPeng();
	native public boolean GetbCanChi();
	native public boolean GetbCanGang();
	native public boolean GetIsCanTing();
	native public int GetnWhoHu();
	native public boolean GetbOver();
	native public boolean GetbSelect();
	native public boolean GetbwjState();
	native public boolean GetIsHuOnlyOne(int i);
	native public void MaSortMaj();
	native public void MaRuffle();
	native public void SetMousePai(int i);
	native public boolean GetHasInTinged();
	native public void ToInTingSelect();
	native public int GetnHuType();
	native public int GetChuPaiUser();
	native public void GetPaiQiangData(int ai[]);
	
	native public int TestOneOne();
	native public int GetCanHuList(int i, int ai[]);
	native public int ReadCanTingChu(int ai[]);

	
	static {
		// Runs once when the class is initialised, so the natives are linked before any of them is
		// called; if the library cannot be loaded, class initialisation fails.
		System.loadLibrary("dongyanmengmajiang");
	}

	
	 GameClient gameConfig;
	 int screenWidth;
	 int screenHeight;
	 /**
	  * Running totals for seats 0 to 3; allocated in onCreate before loadScores fills it.
	  */
	 int scores[];
	 float density;
	 PanelView panelView;
	 
	ProgressDialog loadingDialog;
	final int maxPlayers = 7;
	int progressValue;
	SubutilLayout adLayout;

	
	// ==============================================
	private ImageView dice1View;
	private ImageView dice2View;
	private AnimationDrawable dice1Animation;
	private AnimationDrawable dice2Animation;
	// ==============================================

	public void initDice()
	{
		// The dice views and their size come from the panel, so panelView must already be set
		// before this runs.
		dice1View = findViewById(R.id.imageview1);
		ViewGroup.LayoutParams params = dice1View.getLayoutParams();
		panelView.layoutDice(PanelView.diceSize, PanelView.diceSize);	
		dice2View = findViewById(R.id.imageview2);
	
		int width=PanelView.diceSize;
		int height=PanelView.diceSize;
		params = dice1View.getLayoutParams();
        params.width = width;
        params.height = height;
        dice1View.setLayoutParams(params);
        
        params = dice2View.getLayoutParams();
        params.width = width;
        params.height = height;
        dice2View.setLayoutParams(params);
	
		// Each die gets its own random order of the 10 faces in the dice strip, so the two dice do
		// not turn in step.
		dice1Animation = new AnimationDrawable();		
		int pics1[]=new int[10];
		int pics2[]=new int[10];
		// Picks one of the remaining len indexes at random, writes it to pics2 from the end
		// backwards, then shifts the rest of pics1 left to drop it; after 10 passes pics2 holds
		// each of 0 to 9 exactly once.
		for(int i=0;i<10;i++)
			pics1[i]=i;
		int len=10;
		for(int i=0;i<10;i++){
			int r=(int)(Math.random()*len);
			pics2[len-1]=pics1[r];
			len--;
			for(int j=r;j<len;j++){
				pics1[j]=pics1[j+1];
			}	
		}
	
		for(int i=0;i<10;i++){
			// Frame k is cut from the top row of diceBitmap at x = diceSize * pics2[k]; 10 frames
			// of 200 ms make one 2000 ms cycle.
			BitmapDrawable bd = new BitmapDrawable(Bitmap.createBitmap(panelView.diceBitmap, width*pics2[i], 0, width, height));
			dice1Animation.addFrame(bd, 200);
		}
		
		for(int i=0;i<10;i++)
			pics1[i]=i;
		len=10;
		for(int i=0;i<10;i++){
			int r=(int)(Math.random()*len);
			pics2[len-1]=pics1[r];
			len--;
			for(int j=r;j<len;j++){
				pics1[j]=pics1[j+1];
			}
		}
		dice2Animation = new AnimationDrawable();
	
		for(int i=0;i<10;i++){
			// The second die is cut from the strip's second row, starting at y = diceSize.
			BitmapDrawable bd1 = new BitmapDrawable(Bitmap.createBitmap(panelView.diceBitmap, width*pics2[i], height, width, height));
			dice2Animation.addFrame(bd1, 200);			
		}
		
		dice1View.setImageDrawable(dice1Animation);
		dice2View.setImageDrawable(dice2Animation);
		// The animations are built stopped and hidden; startNewGame shows them and starts both.
		stopDiceAnimation();
	}
	
	/**
	 * 停止骰子滚动
	 */
	public void stopDiceAnimation()
	{
		dice1Animation.stop();
		dice2Animation.stop();
		dice1View.setVisibility(View.GONE );
		dice2View.setVisibility(View.GONE );
	}
	
	/**
	 * 显示骰子图片
	 */
	public void showDice()
	{
		dice1View.setVisibility(View.VISIBLE );
		dice2View.setVisibility(View.VISIBLE );
	}
	
	/**
	 * Does nothing until onCreateDialog has built the loading dialog.
	 */
	public void updateProgress(){			
		if(null == loadingDialog){
			return;
		}

		progressValue = computeProgress();			
			
		// A value of exactly 99 posts neither message, so the dialog stays up until progress
		// reaches 100.
		if(progressValue<99){
			Message msg = new Message();
			msg.what = 4369;
			progressHandler.sendMessage(msg);

		}

		if( progressValue >= 100){
			// At 100 or more the dialog is dismissed and a second message is posted to the same
			// handler.
			loadingDialog.dismiss();
			Message msg2 = new Message();
			msg2.what = 8738;
			progressHandler.sendMessage(msg2);					
		}
	}
	
	/**
	 * The panel's own loading fills the first 30 percent and the client's steps the other 70,
	 * using integer division; for example loadStep 5 of 10 gives 15, and once the panel is done, 7
	 * of 10 client steps gives 30 + 49 = 79. loadTotal and totalSteps must not be zero.
	 */
	public int computeProgress(){
		int step;

		if(panelView.loadStep<panelView.loadTotal){
			step = panelView.loadStep*30/panelView.loadTotal;
		}else{
			int currStep = (gameConfig.loadedSteps *70)/gameConfig.totalSteps;
			step = 30+currStep;
		}
		return step;
	}

	public void openSettings(){
		Intent intent = new Intent(this,Settings.class);
		// Request code 0 is the one onActivityResult checks before applying the saved settings.
		startActivityForResult(intent,0);
	}

	public void saveScores(){
		SharedPreferences sp = getSharedPreferences(prefsName, MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("MaJiangeScore0", scores[0]);
		editor.putInt("MaJiangeScore1", scores[1]);
		editor.putInt("MaJiangeScore2", scores[2]);
		editor.putInt("MaJiangeScore3", scores[3]);
		// commit writes synchronously, so the totals are stored before the result dialog is shown.
		editor.commit();
	}

	/**
	 * Seats with no stored value start at 0.
	 */
	private void loadScores(){
		SharedPreferences sp = getSharedPreferences(prefsName, MODE_PRIVATE);
		scores[0] = sp.getInt("MaJiangeScore0", 0);
		scores[1] = sp.getInt("MaJiangeScore1", 0);
		scores[2] = sp.getInt("MaJiangeScore2", 0);
		scores[3] = sp.getInt("MaJiangeScore3", 0);
	}

	void showResultDialog(){
		View view = instance.getLayoutInflater().inflate(R.layout.resdlg, findViewById(R.id.resdialog));
		String title = "";
		String title0 = "";
		String title1 = "";
		String title2 = "";
		String title3 = "";
		String title4 = "";
		String s = "";
		String user = "";
		// The seat that discarded last is named from the player's side: 0 is the player, 1 the
		// next seat, 2 the opposite seat, 3 the previous seat.
		switch(instance.GetChuPaiUser()){
		case 0:
			user = "玩家";
			break;
		case 1:
			user = "下家";
			break;
		case 2:
			user = "对家";
			break;
		case 3:
			user = "上家";
			break;
		default:
			user = "有人";
		}

		System.out.println("弹出框");
		boolean bhu = false;
		String allfan = "";
		int fannum = 0;
		int score=0;
		int winScore=0;

		// A hu type of 0 (a drawn round) skips the hand analysis, leaving fannum at 0.
		if(instance.GetnHuType()>0){
			int who = instance.GetnWhoHu();
			// The list is reset to -1 first, so unused slots can be told apart from tiles; the
			// display copy adds 1, turning those markers into 0.
			for(int m=0;m<canHuTiles.length;m++){
				canHuTiles[m]=-1;
			}
			canHuCount = instance.GetCanHuList(who, canHuTiles);
			for(int m=0;m<canHuTiles.length;m++){
				canHuTilesDisplay[m] = canHuTiles[m]+1;
			}
			instance.GetPaiStart(who);
			int pai[] = new int[13];
			// Holds the 13 hand tiles shifted by 1, with the newly drawn tile at index 13; canhu
			// becomes 0 only when the engine reports that tile, and only then are fans counted.
			int pai_tmp[] = new int[14];
			instance.GetPaiInHand(who, pai);
			int canhu = 1;
			if(instance.GetwjState(who)==1){
				int wjpai = instance.GetwjNewPai(who);
				for(int i=0;i<pai.length;i++){
					pai_tmp[i]=pai[i]+1;
				}
				pai_tmp[13]=wjpai+1;
				canhu = 0;
			}else{
				System.out.println("抓的牌出错");
			}
			if(canhu==0){
				List<Integer> list_allhand = new ArrayList<Integer>();
				for(int i=0;i<pai_tmp.length;i++){
					list_allhand.add(pai_tmp[i]);
				}
				System.out.println("已和牌型"+list_allhand.toString());

				int pengtmp[] = new int[14];
				int pengall[] = new int[14];
				for(int i=0;i<pengtmp.length;i++){
					pengtmp[i]=-1;
					pengall[i]=-1;
				}
				int pcount = instance.GetPengCount(who, pengtmp);
				System.out.println("已碰个数="+pcount);
				int pstart = pengtmp[0];
				// The engine reports each peng's first slot; one tile is kept per peng.
				for(int i=0,j=pstart;i<pcount;i++,j=pengtmp[i]){
					if(j<pai_tmp.length){
						pengall[i]=pai_tmp[j];
					}
				}

				int eattmp[] = new int[14];
				int eatall[] = new int[14];
				for(int i=0;i<eattmp.length;i++){
					eattmp[i]=-1;
					eatall[i]=-1;
				}
				int eatcount = instance.GetEatCount(who, eattmp);
				System.out.println("已吃个数="+eatcount);

				int eatstart = eattmp[0];
				// Each reported slot j adds the run j, j+1, j+2 of the tile at that slot; slots
				// too close to the end to hold a run are skipped.
				for(int i=0,j=eatstart;i<eatcount;i++,j=eattmp[i]){
					if(j<pai_tmp.length-2){
						eatall[j]=pai_tmp[j];
						eatall[j+1]=pai_tmp[j]+1;
						eatall[j+2]=pai_tmp[j]+2;

					}
				}

				int gangtmp[] = new int[16];
				int gangall[] = new int[16];
				for(int i=0;i<gangtmp.length;i++){
					gangtmp[i]=-1;
					gangall[i]=-1;
				}
				int gcount = instance.GetGangCount(who, gangtmp);
				// Sorts the reported slots ascending so gstart is the smallest; an entry of -1 is
				// never swapped, so it stays where it is.
				for(int i=0;i<gangtmp.length-1;i++){
					for(int j=i+1;j<gangtmp.length;j++){
						if(gangtmp[j]!=-1 && gangtmp[i]>gangtmp[j]){
							int t=gangtmp[i];
							gangtmp[i]=gangtmp[j];
							gangtmp[j]=t;
						}
					}
				}
				System.out.println("已明杠个数="+gcount);
				int gstart = gangtmp[0];
				for(int i=0,j=gstart;i<gcount;i++,j=gangtmp[i]){
					if(j<pai_tmp.length){
						if(gangtmp[i]!=-1)
							gangall[i]=pai_tmp[j];
					}
				}

				int angangtmp[] = new int[16];
				int angangall[] = new int[16];
				for(int i=0;i<angangtmp.length;i++){
					angangtmp[i]=-1;
					angangall[i]=-1;
				}
				int agcount = instance.GetAnGangCount(who, angangtmp);
				// Same ordering as for the exposed kongs.
				for(int i=0;i<angangtmp.length-1;i++){
					for(int j=i+1;j<angangtmp.length;j++){
						if(angangtmp[j]!=-1 && angangtmp[i]>angangtmp[j]){
							int t=angangtmp[i];
							angangtmp[i]=angangtmp[j];
							angangtmp[j]=t;
						}
					}
				}
				System.out.println("已暗杠个数="+agcount);
				int agstart = angangtmp[0];
				for(int i=0,j=agstart;i<agcount;i++,j=angangtmp[i]){
					if(j<pai_tmp.length){
						angangall[i]=pai_tmp[j];
					}
				}
				// Peng and exposed-kong slots go into one set so a slot reported by both is
				// counted once.
				Set<Integer> set = new HashSet<Integer>();
				for(int i= 0;i<pengtmp.length;i++){
					if(pengtmp[i]!=-1)
						set.add(pengtmp[i]);
				}


				for(int i= 0;i<gangtmp.length;i++){
					if(gangtmp[i]!=-1)
						set.add(gangtmp[i]);
				}


				// For example one peng and one exposed kong on different slots, with no chi or
				// concealed kong, give 2 * 3 = 6, leaving concealedCount 13 - 6 = 7.
				int OccupyNumber= set.size()*3+eatcount*3+agcount*3;//增加吃杠明杠杠碰的个数
				System.out.println("碰吃杠总数" +OccupyNumber);

				FanCalculator  fan = new FanCalculator();
				MahjongHand mahjongHand = new MahjongHand();
				mahjongHand.sortedHand = mahjongHand.sortTiles(pai_tmp); 
				int hand[] = mahjongHand.toCounts(mahjongHand.sortedHand);
				mahjongHand.winningTile=pai_tmp[13];
				// Every tile the panel shows as played is passed to the scorer as a discard.
				for(int i=0;i<panelView.shownTiles.size();i++){
					mahjongHand.discards.add(panelView.shownTiles.get(i));
				}
				for(int i=0;i<mahjongHand.mingGangTiles.length;i++){
					mahjongHand.mingGangTiles[i] = -1;
				}
				for(int i=0;i<gcount;i++){
					if(gangall[i]!=-1)
						mahjongHand.mingGangTiles[i] =gangall[i];
				}
				for(int i=0;i<mahjongHand.anGangTiles.length;i++){
					mahjongHand.anGangTiles[i] =-1;
				}
				for(int i=0;i<agcount;i++){
					if(angangall[i]!=-1)
						mahjongHand.anGangTiles[i] =angangall[i];
				}
				// kongTiles collects both exposed and concealed kongs; the -1 resets above keep
				// unused slots out of it.
				for(int i=0;i<mahjongHand.mingGangTiles.length;i++){
					if(mahjongHand.mingGangTiles[i] !=-1)
						mahjongHand.kongTiles.add(mahjongHand.mingGangTiles[i]);
				}
				for(int i=0;i<mahjongHand.anGangTiles.length;i++){
					if(mahjongHand.anGangTiles[i] !=-1)
						mahjongHand.kongTiles.add(mahjongHand.anGangTiles[i]);
				}

				// Hu type 2 is self-drawn, the same case the score switch below labels as such.
				if(instance.GetnHuType()==2){
					mahjongHand.selfDrawn = true;//自摸
				}
				for(int i=0;i<mahjongHand.pengTiles.length;i++){
					mahjongHand.pengTiles[i] = -1;
				}
				for(int i=0;i<pengall.length;i++){
					if(pengall[i]!=-1)
						mahjongHand.pengTiles[i] =pengall[i];
				}
				for(int i=0;i<mahjongHand.chiTiles.length;i++){
					mahjongHand.chiTiles[i] = -1;
				}
				for(int i=0;i<eatall.length;i++){
					if(eatall[i]!=-1)
						mahjongHand.chiTiles[i] =eatall[i];
				}

				mahjongHand.singleWait=instance.GetIsHuOnlyOne(who);

				System.out.println("是否单调="+mahjongHand.singleWait);
				mahjongHand.concealedCount = 13-OccupyNumber;
				mahjongHand.setHandCounts(hand);
				try{
					title = fan.describeFans(mahjongHand, pai_tmp);
					// An empty description falls back to the default 8-fan text.
					if("".equals(title))
						title = "无番和 8番";
					// The description is split on '#'; every piece has its non-digit characters
					// stripped and the remaining digits are added up, and every fourth piece
					// starts a new line. With the default text, only 8 remains, giving sno 8.
					String arr[] = title.split("#");
					int sno = 0;
					String number = "";
					String fanText = "";
					Pattern p = Pattern.compile("[^0-9]");
					try{
						for(int i=0;i<arr.length;i++){
							if(i%4==0){
								fanText += "\n"+arr[i];
								number = p.matcher(arr[i]).replaceAll("").trim();
								if(!("".equals(number))){
									sno += Integer.parseInt(number);
								}
							}else{
								fanText += " "+arr[i];
								number = p.matcher(arr[i]).replaceAll("").trim();
								if(!("".equals(number))){
									sno += Integer.parseInt(number);
								}
							}
						}
						System.out.println("番种="+sno);
						System.out.println("番种="+fanText);
						// A hand whose pieces hold no digits still counts as 1 fan.
						if(sno==0){
							sno = 1;
						}
						System.out.println("======"+mahjongHand.sortedHand.toString());
						bhu = true;
						fannum = sno;
						allfan = fanText;
					}catch(Exception e){
						System.out.println("番种判断出错");
						fannum = 1;
					}

				}catch(Exception e){
					System.out.println("番种判断出错");
					fannum = 1;
				}
			}else{
				// Without the drawn tile, the round is shown as a win with no fan list and fannum
				// 0, so every score change below is 0.
				bhu = true;
			}
		}
		switch(instance.GetnHuType()){

		// For every win type the winner gains 30 per fan and each of the other three seats loses
		// 10 per fan, so the four changes add up to zero; at 8 fans that is +240 and -80 three
		// times.
		case 1://点炮
			score = -10*fannum;
			title2 += user+"点炮了";
			winScore = fannum*10*3;
			break;
		case 2://自摸
			winScore = fannum*10*3;
			score = -10*fannum;
			title2 += "自摸了";
			break;
		case 3://胡
			winScore = fannum*10*3;
			score = -10*fannum;
			title2 += "哈哈,大胡";
			break;
			// 流局
		default:
			title2 += "哎,流局";
		}
		switch(instance.GetnWhoHu()){
		case 0:
			scores[0] += winScore;
			scores[1] += score;
			scores[2] += score;
			scores[3] += score;
			title0 = "赢家　　玩家得分数:("+winScore+")";
			s += bhu?"\n番种："+allfan.trim():"";
			title0 += s;				
			title1 = "输家　　下家得分数:("+score+")";
			title3 = "　　　　对家得分数:("+score+")";
			title4 = "　　　　上家得分数:("+score+")";
			title = "玩家";
			break;
		case 1:
			scores[1] += winScore;
			scores[0] += score;
			scores[2] += score;
			scores[3] += score;
			title0 = "赢家　　下家得分数:("+winScore+")";
			s += bhu?"\n番种："+allfan.trim():"";
			title0 += s;
			title1 = "输家　　玩家得分数:("+score+")";
			title3 = "　　　　对家得分数:("+score+")";
			title4 = "　　　　上家得分数:("+score+")";
			title="下家";
			break;
		case 2:
			scores[2] += winScore;
			scores[1] += score;
			scores[0] += score;
			scores[3] += score;
			title0 = "赢家　　对家得分数:("+winScore+")";
			s += bhu?"\n番种："+allfan.trim():"";
			title0 += s;
			title1 = "输家　　玩家得分数:("+score+")";
			title3 = "　　　　下家得分数:("+score+")";
			title4 = "　　　　上家得分数:("+score+")";
			title = "对家";
			break;
		case 3:
			scores[3] += winScore;
			scores[1] += score;
			scores[2] += score;
			scores[0] += score;
			title0 = "赢家　　上家得分数:("+winScore+")";
			s += bhu?"\n番种："+allfan.trim():"";
			title0 += s;
			title1 = "输家　　玩家得分数:("+score+")";
			title3 = "　　　　下家得分数:("+score+")";
			title4 = "　　　　对家得分数:("+score+")";
			title = "上家";
			break;
		// When no seat has won, the totals are left as they are and only a placeholder name is
		// set.
		default:
			title="俺";
		}
		// The totals are saved after every round, drawn rounds included.
		saveScores();
		String wtitle = "";
		// A self-drawn win is titled with the winner's seat name, and any other outcome uses the
		// text from the hu-type switch.
		if(2==instance.GetnHuType()){
			wtitle = title+"自摸了";
		}else{
			wtitle = title2;
		}
		TextView myview = view.findViewById(R.id.ying);
		TextView myview0 = view.findViewById(R.id.shu0);
		TextView myview1 = view.findViewById(R.id.shu1);
		TextView myview2 = view.findViewById(R.id.shu2);
		myview.setText(title0);
		myview0.setText(title1);
		myview1.setText(title3);
		myview2.setText(title4);
		// Each button's listener gets this activity, so it can exit or start the next round.
		new AlertDialog.Builder(instance)
		.setTitle(wtitle).setView(view)
		.setPositiveButton("退出",
				new ExitAppListener(this))
		.setNegativeButton("再来一局",
				new NewGameListener(this)).show();
	}

	/**
	 * Filled by the engine's hu-tile list in showResultDialog, with -1 marking unused slots.
	 */
	public int canHuTiles[] = new int[16];
	/**
	 * The same tiles shifted by 1, so an unused slot holds 0.
	 */
	public int canHuTilesDisplay[] = new int[16];
	public int canHuCount = 0;
	private boolean adReceived = false;
	private boolean adClicked = false;
	/**
	 * Counts received ads; onCloseAd allows closing once it passes 8.
	 */
	private int adShowCount = 0;
	
	/**
	 * The previous round is ended before the engine restarts, and the wall is shuffled before it
	 * is sorted. The dice become visible before their animations start, and the dice steps are
	 * scheduled 2000 ms later.
	 */
	void startNewGame(){
		Over();
		Start();
		MaRuffle();
		MaSortMaj();
		panelView.invalidate();
		showDice();
		dice1Animation.start();
		dice2Animation.start();
		panelView.state = 2;
		panelView.scheduleDice(2000);
		// The command is sent to the client after the dice are scheduled.
		instance.gameConfig.sendCommand(0, 78);
	}
	
	@Override
	public Class getCustomEvemtPlatformAdapterClass(
			SubutilCustomEventPlatformEnum platform) {
		return null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result of the settings screen started by openSettings is handled.
		if(0==requestCode){
			SharedPreferences settings= PreferenceManager.getDefaultSharedPreferences(this);

			Boolean voice = settings.getBoolean("key_options_voice",true); 
			String sdown = settings.getString("key_options_down","1");
			String sright = settings.getString("key_options_right","0");
			String sup = settings.getString("key_options_up","1");
			String sleft = settings.getString("key_options_left","0");
			if(voice){
				gameConfig.voiceEnabled=1;
			}else{
				gameConfig.voiceEnabled=0;
			}
			// The stored values are strings and are parsed here, so a value that is not a number
			// throws.
			gameConfig.directions[0]= Integer.parseInt(sdown);
			gameConfig.directions[1]= Integer.parseInt(sright);
			gameConfig.directions[2]= Integer.parseInt(sup);
			gameConfig.directions[3]= Integer.parseInt(sleft);
			
			String sbg = settings.getString("iBgIndex","0");
			int ibg = Integer.parseInt(sbg);
			// The background is reloaded only when the chosen index changes.
			if(ibg!=gameConfig.bgIndex){
				gameConfig.bgIndex = ibg;
				this.panelView.loadBackground();
			}
			
			// Called after every field above is set, so it sees the whole new configuration.
			gameConfig.applySettings();
		}
	}
	
	@Override
	public void onClickAd(String key) {
		
	}
	
	@Override
	public boolean onCloseAd() {
		boolean result = false;
		// Closing is allowed once the client permits it, an ad has been clicked, or more than 8
		// ads have been received; otherwise a notice is shown and true is returned.
		if(gameConfig.canCloseAd() || adClicked || adShowCount>8){
			
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("友情提示");
			builder.setMessage("点击一次或展示八次后可关闭！");
			builder.setPositiveButton("确定",new DismissListener(this));
			builder.show();
			result = true;
		}
		return result;
	}
	
	@Override
	public void onCloseMogoDialog() {
		Log.d("AdsMOGO SDK", "-=onCloseMogoDialog=-");		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Set before anything else that uses instance, including the engine calls further down.
		instance = uiinstance = this;
		gameConfig = new GameClient();	

		boolean withAd = false;
		if(gameConfig.adsEnabled()){
			withAd = true;
			if(gameConfig.isMobwinAd(this)){
				Log.v("onCreate","Mobwin");
				// Both ad branches inflate the same layout; only the log tag differs.
				setContentView(R.layout.ggmain);
			}else{
				Log.v("onCreate","KG");
				setContentView(R.layout.ggmain);			
			}
		}else{
			setContentView(R.layout.main);
		}

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		density = metric.density;
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		
		if( withAd ){
			// The banner position argument is 3 by default and 0 on screens with density above 1.
			int pos=3;
			if(density>1){
				pos = 0;
			}
			adLayout = new SubutilLayout(this,"YOUR_SUBUTIL_APP_KEY",pos);
			adLayout.setSubutilListener(this);
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = 0;
			// The banner width is set from the screen height here and again below.
			params.width = screenHeight;
			params.leftMargin = 0;

			addContentView(adLayout, params);
		}

		if(adLayout!=null){
			ViewGroup.LayoutParams params = adLayout.getLayoutParams();
			params.width = screenHeight;
			adLayout.setLayoutParams(params);
		}

		gameConfig.init();
		scores = new int[4];
		loadScores();

		panelView = findViewById(R.id.panelview);
		panelView.resize(0, 0, screenWidth, screenHeight);
		
		panelView.loadBackground();
		// Starts in state 1, which is replaced by the engine's stored state when one exists.
		panelView.state = 1;
		
		int currState = instance.GetState();
		// -1 means there is no stored state, for example after onKeyDown leaves a finished round;
		// then loading dialog 17 is shown and onPrepareDialog starts the worker.
		if( -1 != currState ){
			panelView.state = currState;
			panelView.invalidate();
		}else{
			showDialog(17);
		}

		gameConfig.broadcastCommand(7);
		TestOneOne();	
	    
		// menu
		findViewById(R.id.MenuButton).setOnClickListener(new MenuButtonListener(this));
	}

	@Override
	protected Dialog onCreateDialog(int id){
		Dialog dialog = null;
		switch (id) {
		case 17:// loading
			// Kept in loadingDialog so updateProgress can dismiss it; the back key cannot cancel
			// it.
			loadingDialog = new ProgressDialog(MainUI.this);  
			loadingDialog.setMax(100);  
			loadingDialog.setMessage("初始化数据，请稍等...");
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置水平进度条  
			loadingDialog.setCancelable(false);// 设置是否可以通过点击Back键取消 
			dialog = loadingDialog;
			break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog (int id, Dialog dialog){
		switch (id) {
		case 17:// loading
			// onPrepareDialog runs every time dialog 17 is shown, so each showing starts a new
			// worker thread.
			StartGameThread t= new StartGameThread(this);
			t.start();
			break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		// Stores the panel state in the engine so the next onCreate can resume from it.
		instance.SetState(panelView.state);
		if(adLayout!=null){
			SubutilLayout.clear();
			adLayout.clearThread();
		}
		super.onDestroy();
	}
	
	@Override
	public void onFailedReceiveAd() {
		Log.d("AdsMOGO SDK", "-=onFailedReceiveAd=-");		
	}
	
	@Override
	public void onInitFinish() {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode){
		case KeyEvent.KEYCODE_BACK:
			// A finished round sets the state to -1 before finishing, so onDestroy stores -1 and
			// the next launch shows the loading dialog again; an unfinished round asks first.
			if(instance.GetbOver()){
				panelView.state = -1;
				MainUI.this.finish();
			}else{
				new AlertDialog.Builder(MainUI.this)
				.setTitle("退出")
				.setMessage(
						"当前局未结束，您要放弃吗？")
						.setPositiveButton("放弃并退出",
								new QuitGameListener(this))
								.setNegativeButton("隐藏",
										new HideListener(this)).show();
			}
			// The back key is always consumed here; other keys go to the default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret=false;
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// This item starts a new round straight away when the current one is over, otherwise it
		// asks first; tingDeclared is reset along with it.
		case R.id.menu_settings:
		
			gameConfig.sendCommand(0,77);
			if(instance.GetbOver()){
				startNewGame();
				tingDeclared = false;
			}else{
				new AlertDialog.Builder(MainUI.this)
				.setTitle("友情提示").setMessage("当前局未结束，是否放弃？")
				.setPositiveButton("放弃",new ResetGameListener(this))
				.setNegativeButton("取消",new AckListener(this))
				.show();	
			}
			ret = true;
			break;
		// Only the menu_settings branch returns true; this and the next item return false even
		// though they are handled.
		case R.id.menu_exit:
			gameConfig.sendCommand(0,77);
			new AlertDialog.Builder(MainUI.this)
			.setTitle("退出")
			.setMessage(
					"您确定要退出吗？")
					.setPositiveButton("退出",
							new ExitGameListener(this))
							.setNegativeButton("取消",
									new ConfirmListener(this)).show();
			break;
		case R.id.menu_test:
			gameConfig.sendCommand(0,77);
			openSettings();
			break;
		}
		return ret;
	}

	@Override
	public void onRealClickAd() {
		Log.d("AdsMOGO SDK", "-=onRealClickAd=-");
		// Once an ad is clicked, onCloseAd allows the banner to be closed.
		adClicked = true;
	}
	
	@Override
	public void onReceiveAd(ViewGroup arg0, String key) {
		Log.d("AdsMOGO SDK", "-=onReceiveAd=-"+adShowCount);
		adReceived = true;
		adShowCount++;
		gameConfig.canCloseAd();
	}
	
	@Override
	public void onRequestAd(String requestUrl) {
		Log.d("AdsMOGO SDK", "-=onRequestAd=-");
	}
	
	/**
	 * Receives the progress messages posted by updateProgress.
	 */
	Handler progressHandler = new MainHandler(this);

	Handler uiHandler = new Handler();
	Runnable refreshTask = new ShowViewTask(this);
	public boolean tingDeclared = false;
	Handler delayHandler = new Handler();
	Runnable delayTask = new ReadyRunnable(this);

}
