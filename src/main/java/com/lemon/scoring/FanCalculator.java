/*
 * Builds a text list of the scoring patterns (fan) a finished hand earns, checking them from 88
 * fan down to 1 fan through the predicates on MahjongHand. Before the checks it derives helper
 * values: the tiles left after dropping pungs and the winning tile (written back into
 * hand.remainingTiles), a count of distinct such tiles minus exposed kongs used as the
 * concealed-triplet count, and kong totals. Each match appends its name and fan to one string.
 * Many results are kept in flags so that later, lower patterns implied by a higher one are
 * skipped.
 */
package com.lemon.scoring;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds no state of its own; everything read or written lives in the MahjongHand passed in.
 */
public class FanCalculator {

    /**
     * Returns every matched pattern joined together; each entry starts with '#' except 大四喜, which
     * is always first when present. The pai array must hold at least 14 entries, or an empty
     * string comes back before any check or change to hand. Most checks receive the full pai,
     * while only the 和绝张 check gets the 14-entry copy.
     */
    public String describeFans(MahjongHand hand, int[] pai) {
        if (pai.length < 14) {
            return "";
        }
        String result = "";
        //收集非零的碰牌
        List<Integer> pengs = new ArrayList<Integer>();
        // A zero marks an empty slot in pengTiles and is left out.
        for (int i = 0; i < hand.pengTiles.length; i++) {
            if (hand.pengTiles[i] != 0) {
                pengs.add(hand.pengTiles[i]);
            }
        }
        //取前14张牌
        int[] shoupai = new int[14];
        // Only the first 14 entries are copied; extra entries in pai are ignored here.
        for (int i = 0; i < shoupai.length; i++) {
            shoupai[i] = pai[i];
        }
        //把牌的编码压缩成连续的数值
        List<Integer> r = new ArrayList<Integer>();
        for (int i = 0; i < hand.codedTiles.size(); i++) {
            // Closes the gaps between suits: 11–19 become 10–18, 21–29 become 19–27 and 31–37
            // become 28–34. For example 21 becomes 19 and 37 becomes 34, so those three ranges
            // form one run from 10 to 34; codes outside them pass through unchanged.
            int start = (Integer) hand.codedTiles.get(i);
            if (start >= 11 && start <= 19) {
                start -= 1;
            }
            if (start >= 21 && start <= 29) {
                start -= 2;
            }
            if (start >= 31 && start <= 37) {
                start -= 3;
            }
            r.add(start);
        }
        // Drops every occurrence of each pung value, compared against the compressed codes, so it
        // only matches when pengTiles uses the same compressed scale.
        r.removeAll(pengs);
        // Whenever index i holds the winning tile, the first occurrence of that value is removed
        // by value, not by index, because of the Integer cast.
        for (int i = 0; i < r.size(); i++) {
            if (r.get(i) == hand.winningTile) {
                r.remove((Integer) hand.winningTile);
            }
        }
        //剩下的牌
        for (int i = 0; i < r.size(); i++) {
            // remainingTiles must be at least as long as r; slots past r.size() are not cleared
            // and keep whatever they held before.
            hand.remainingTiles[i] = r.get(i);
        }
        //去掉明杠后的不同牌，其数量作为暗刻数
        Set<Integer> mp = new HashSet<Integer>();
        // The set keeps each nonzero tile value once, so three copies of one tile count as one.
        for (int i = 0; i < hand.remainingTiles.length; i++) {
            if (hand.remainingTiles[i] != 0) {
                mp.add(hand.remainingTiles[i]);
            }
        }
        // Here -1, not zero, marks an empty kong slot; removing a value the set lacks changes
        // nothing.
        for (int i = 0; i < hand.mingGangTiles.length; i++) {
            if (hand.mingGangTiles[i] != -1) {
                mp.remove(hand.mingGangTiles[i]);
            }
        }
        //明杠数，以及明杠与暗杠的总数
        int mg = hand.countMingGang(hand.mingGangTiles);
        // ag adds concealed and exposed kongs together and feeds 四杠子 and 三杠; the 双暗杠 and 暗杠 checks
        // later use the concealed count alone.
        int ag = hand.countAnGang(hand.anGangTiles) + mg;
        // Used as the concealed-triplet count by 四暗刻, 三暗刻 and 双暗刻.
        int akCount = mp.size();

        //大四喜,88番
        boolean bsx = hand.isDaSiXi(pai);
        // Each flag kept in a local variable is read again further down to suppress lower patterns
        // it already covers.
        if (bsx) {
            result += "大四喜" + " 88番";
        }
        //大三元，88番
        boolean bsy = hand.isDaSanYuan(pai);
        if (bsy) {
            result += "#大三元" + " 88番";
        }
        //绿一色,88番
        boolean lys = hand.isLvYiSe(pai);
        if (lys) {
            result += "#绿一色" + " 88番";
        }
        //九宝莲灯, 88番
        boolean jblk = hand.isJiuBaoLianDeng(pai);
        if (jblk) {
            result += "#九宝莲灯" + " 88番";
        }
        //四杠子，88番
        boolean sgz = hand.isSiGangZi(ag);
        if (sgz) {
            result += "#四杠子" + " 88番";
        }
        //连七对, 88番
        boolean lqd = hand.isLianQiDui(pai);
        if (lqd) {
            result += "#连七对" + " 88番";
        }
        //十三幺，88番
        boolean ssy = hand.isShiSanYao(hand.handTiles);
        if (ssy) {
            result += "#十三幺" + " 88番";
        }

        //清幺九64番
        boolean qyj = hand.isQingYaoJiu(pai);
        if (qyj) {
            result += "#清幺九" + " 64番";
        }
        //小四喜,64番
        boolean xsx = hand.isXiaoSiXi(hand.codedTiles, hand.pair);
        if (xsx) {
            result += "#小四喜" + " 64番";
        }
        //小三元,64番
        boolean xsy = hand.isXiaoSanYuan(hand.codedTiles, hand.pair);
        if (xsy) {
            result += "#小三元" + " 64番";
        }
        //字一色,64番
        boolean zys = hand.isZiYiSe(pai);
        if (zys) {
            result += "#字一色" + " 64番";
        }
        //四暗刻,64番
        boolean sak = hand.isSiAnKe(akCount);
        if (sak) {
            result += "#四暗刻" + " 64番";
        }
        //一色双龙会,64番
        boolean ysll = hand.isYiSeShuangLongHui(hand.sequences, hand.pair);
        if (ysll) {
            result += "#一色双龙会" + " 64番";
        }

        //一色四同顺,48番
        boolean ysts = hand.isYiSeSiTongShun(pai);
        if (ysts) {
            result += "#一色四同顺" + " 48番";
        }
        //一色四节高,48番
        boolean ysgj = hand.isYiSeSiJieGao(pai);
        if (ysgj) {
            result += "#一色四节高" + " 48番";
        }
        //一色四步高, 32番
        boolean yssbg = hand.isYiSeSiBuGao(hand.sequences);
        if (yssbg) {
            result += "#一色四步高" + " 32番";
        }
        //三杠, 32番
        if (!sgz && hand.isSanGang(ag)) {
            result += "#三杠" + " 32番";
        }
        //混幺九, 32番
        boolean hyj = hand.isHunYaoJiu(hand.codedTiles, hand.pair);
        if (hyj) {
            result += "#混幺九" + " 32番";
        }
        //七对, 24番
        boolean qd = false;
        // 七对 is only tested without 连七对 or 一色双龙会; qd stays false otherwise, which leaves 不求人 and
        // 单钓将 open.
        if (!lqd && !ysll) {
            qd = hand.isQiDui(pai);
            if (qd) {
                result += "#七对" + " 24番";
            }
        }
        //七星不靠,24番
        boolean qxbk = hand.isQiXingBuKao(pai);
        if (qxbk) {
            result += "#七星不靠" + " 24番";
        }
        //全双刻,24番
        boolean qsk = hand.isQuanShuangKe(hand.handTiles);
        if (qsk) {
            result += "#全双刻" + " 24番";
        }
        //清一色，24番
        boolean qys = false;
        // Suppressed by 九宝莲灯, 连七对 and 一色双龙会; qys stays false then, which later lets 无字 through.
        if (!jblk && !lqd && !ysll) {
            qys = hand.isQingYiSe(hand.handTiles);
            if (qys) {
                result += "#清一色" + " 24番";
            }

        }
        //一色三同顺 / 一色三节高, 24番
        List<Integer> splitSequences = hand.findSequences(pai);
        // The split's shape decides: the same sequence three times is 一色三同顺, else the
        // tiles stand as three stepped triplets.
        List<Integer> repeated = new ArrayList<Integer>();
        // Every element that occurs at least three times is added at each of its positions, e.g.
        // [5,5,5,12] gives [5,5,5].
        for (int i = 0; i < splitSequences.size(); i++) {
            if (Collections.frequency(splitSequences, splitSequences.get(i)) >= 3) {
                repeated.add(splitSequences.get(i));
            }
        }
        // Both branches call the same predicate; only the label differs, chosen by whether any
        // sequence value repeats three times.
        if (repeated.size() > 0) {
            if (!ysgj && !ysts) {
                boolean ysst = hand.isYiSeSanTongOrJieGao(hand.handTiles);
                if (ysst) {
                    result += "#一色三同顺" + " 24番";
                }
            }
        } else {
            if (!ysts && !ysgj) {
                boolean ysstgj = hand.isYiSeSanTongOrJieGao(hand.handTiles);
                if (ysstgj) {
                    result += "#一色三节高" + " 24番";
                }
            }
        }

        //全大,24番
        boolean qd_1 = hand.isQuanDa(hand.handTiles);
        if (qd_1) {
            result += "#全大" + " 24番";
        }
        //全中,24番
        boolean qz = hand.isQuanZhong(hand.handTiles);
        if (qz) {
            result += "#全中" + " 24番";
        }
        //全小,24番
        boolean qx = hand.isQuanXiao(hand.handTiles);
        if (qx) {
            result += "#全小" + " 24番";
        }
        //清龙, 16番
        boolean qinglong = hand.isQingLong(hand.sequences);
        if (qinglong) {
            result += "#清龙" + " 16番";
        }
        //三色双龙会,16番
        boolean ssllh = hand.isSanSeShuangLongHui(hand.sequences, hand.pair);
        if (ssllh) {
            result += "#三色双龙会" + " 16番";
        }
        //一色三步高,16番
        if (hand.isYiSeSanBuGao(hand.sequences)) {
            result += "#一色三步高" + " 16番";
        }
        //全带五, 16番
        boolean qdw = hand.isQuanDaiWu(hand.triplets, hand.codedTiles, hand.sequences, hand.pair);
        if (qdw) {
            result += "#全带五" + " 16番";
        }
        //三同刻, 16番
        if (!qyj && hand.isSanTongKe(hand.codedTiles)) {
            result += "#三同刻" + " 16番";
        }
        //三暗刻, 16番
        if (hand.isSanAnKe(akCount)) {
            result += "#三暗刻" + " 16番";
        }
        //全不靠, 12番
        boolean qbk = hand.isQuanBuKao(hand.handTiles);
        if (qbk) {
            result += "#全不靠" + " 12番";
        }
        //组合龙, 12番
        if (hand.isZuHeLong(hand.handTiles)) {
            result += "#组合龙" + " 12番";
        }
        //大于五, 12番
        boolean dy5 = hand.isDaYuWu(hand.handTiles);
        if (dy5) {
            result += "#大于五" + " 12番";
        }
        //小于五，12番
        boolean xy5 = hand.isXiaoYuWu(hand.handTiles);
        if (xy5) {
            result += "#小于五" + " 12番";
        }
        //三风刻，12番
        if (!xsx && !bsx) {
            boolean sfk = hand.isSanFengKe(hand.handTiles);
            if (sfk) {
                result += "#三风刻" + " 12番";
            }
        }
        //花龙, 8番
        if (hand.isHuaLong(hand.handTiles)) {
            result += "#花龙" + " 8番";
        }
        //推不倒, 8番
        boolean tbd = hand.isTuiBuDao(hand.handTiles);
        if (tbd) {
            result += "#推不倒" + " 8番";
        }
        //三色三同顺,8番
        boolean sssts = hand.isSanSeSanTongShun(hand.sequences);
        if (sssts) {
            result += "#三色三同顺" + " 8番";
        }
        //海底捞月, 8番
        if (hand.isHaiDiLaoYue(hand.lastDraw)) {
            result += "#海底捞月" + " 8番";
        }
        //杠上开花, 8番
        boolean gskh = hand.isGangShangKaiHua(hand.gangDraw);
        if (gskh) {
            result += "#杠上开花" + " 8番";
        }
        //抢杠胡, 8番
        boolean qgh = hand.isQiangGangHu(hand.robbingGang);
        if (qgh) {
            result += "#抢杠胡" + " 8番";
        }
        //三色三节高, 8番
        if (hand.isSanSeSanJieGao(hand.codedTiles)) {
            result += "#三色三节高" + " 8番";
        }
        //碰碰和, 6番
        if (!bsx && !sgz && !qyj && !zys && !sak && !ysgj && !hyj && !qsk) {
            boolean ppphu = hand.isPengPengHe(hand.codedTiles, hand.triplets);
            if (ppphu) {
                result += "#碰碰和" + " 6番";
            }
        }
        //混一色，6番
        if (!lys) {
            boolean mys = hand.isHunYiSe(hand.handTiles);
            if (mys) {
                result += "#混一色" + " 6番";
            }
        }
        //三色三步高, 6番
        if (hand.isSanSeSanBuGao(hand.sequences)) {
            result += "#三色三步高" + " 6番";
        }
        //五门齐, 6番
        if (!ssy && !qxbk && !qbk && hand.isWuMenQi(hand.handTiles)) {
            result += "#五门齐" + " 6番";
        }
        //全求人, 6番
        boolean qqr = hand.isQuanQiuRen(hand.exposedMelds, hand.singleWait, hand.selfDrawn);
        if (qqr) {
            result += "#全求人" + " 6番";
        }
        //双暗杠, 6番
        boolean sag = false;
        if (!sgz) {
            // Passes only the concealed kong count, unlike ag above.
            sag = hand.isShuangAnGang(hand.countAnGang(hand.anGangTiles));
            if (sag) {
                result += "#双暗杠" + " 6番";
            }
        }
        //双箭刻, 6番
        boolean sja = false;
        if (!bsy && !xsy) {
            sja = hand.isShuangJianKe(hand.codedTiles);
            if (sja) {
                result += "#双箭刻" + " 6番";
            }
        }

        //全带幺, 4番
        if (!ssy && !qyj && !zys && !hyj && hand.isQuanDaiYao(hand.codedTiles, hand.sequences, hand.pair)) {
            result += "#全带幺" + " 4番";
        }
        //不求人, 4番
        int mgs = hand.countMingGang(hand.mingGangTiles);
        int mks = hand.countChi(hand.chiTiles);
        int mkz = hand.countPeng(hand.pengTiles);
        boolean bqr = false;
        // Skipped after 七对; when it matches, bqr later suppresses 门前清 and 自摸.
        if (!qd) {
            bqr = hand.isBuQiuRen(mks, mkz, mgs, hand.selfDrawn);
            if (bqr) {
                result += "#不求人" + " 4番";
            }
        }
        //双明杠, 4番
        boolean smg = false;
        if (!sgz) {
            smg = hand.isShuangMingGang(hand.countMingGang(hand.mingGangTiles));
            if (smg) {
                result += "#双明杠" + " 4番";
            }
        }
        //和绝张, 4番
        if (!qgh && hand.isHeJueZhang(hand.winningTile, hand.visibleTiles, hand.discards, shoupai)) {
            result += "#和绝张" + " 4番";
        }

        //箭刻,2番
        if (!bsy && !xsy && !sja && hand.isJianKe(hand.codedTiles)) {
            result += "#箭刻" + " 2番";
        }
        //圈风刻， 2番
        if (!bsx && hand.isQuanFengKe(hand.codedTiles, hand.roundWind)) {
            result += "#圈风刻" + " 2番";
        }
        //门风刻,2番
        if (!bsx && hand.isMenFengKe(hand.codedTiles, hand.seatWind)) {
            result += "#门风刻" + " 2番";
        }
        //门前清,2番
        int mgg = hand.countMingGang(hand.mingGangTiles);
        int mkg = hand.countChi(hand.chiTiles);
        int mkgg = hand.countPeng(hand.pengTiles);
        // Recounts the same three meld totals and excludes nine patterns, including 不求人 through
        // bqr.
        if (!jblk && !lqd && !ssy && !sak && !qxbk && !qbk && !bqr && hand.isMenQianQing(mkg, mkgg, mgg)) {
            result += "#门前清" + " 2番";
        }
        //平和,2番
        boolean ph = false;
        if (!lqd && !ysll && !ssllh) {
            // ph is kept because a match later suppresses 无字.
            ph = hand.isPingHe(hand.sequences, hand.pair);
            if (ph) {
                result += "#平和" + " 2番";
            }
        }
        //四归一, 2番
        if (!ysts && hand.isSiGuiYi(hand.handTiles)) {
            result += "#四归一" + " 2番";
        }
        //双同刻, 2番
        if (!qyj && hand.isShuangTongKe(hand.codedTiles)) {
            result += "#双同刻" + " 2番";
        }
        //双暗刻,2番
        if (!sag && hand.isShuangAnKe(akCount)) {
            // Not scored alongside 双暗杠, which covers the same concealed sets.
            result += "#双暗刻" + " 2番";
        }
        //暗杠, 2番
        if (!sgz && !sag && hand.isAnGang(hand.countAnGang(hand.anGangTiles))) {
            result += "#暗杠" + " 2番";
        }
        //断幺, 2番
        if (!qsk && !qz && !qdw && hand.isDuanYao(hand.handTiles)) {
            result += "#断幺" + " 2番";
        }

        //一般高,1番
        if (!lqd && !ysll && !ysts && hand.isYiBanGao(hand.sequences)) {
            result += "#一般高" + " 1番";
        }
        //喜相逢
        if (!ssllh && !sssts && hand.isXiXiangFeng(hand.sequences)) {
            // The fan value is not fixed here but read from hand.xiXiangFengFan, and only after
            // isXiXiangFeng has returned true in the && chain.
            result += "#喜相逢" + " " + hand.xiXiangFengFan + "番";
        }
        //连六, 1番
        if (!lqd && !yssbg && !qinglong && hand.isLianLiu(hand.sequences)) {
            result += "#连六" + " 1番";
        }
        //老少副, 1番
        if (!ysll && !yssbg && !ssllh && !qinglong && hand.isLaoShaoFu(hand.sequences)) {
            result += "#老少副" + " 1番";
        }
        //幺九刻
        if (!bsx && !bsy && !jblk && !qyj && !xsx && !zys && !hyj && hand.isYaoJiuKe(hand.codedTiles, hand.triplets)) {
            // Like 喜相逢, the fan count comes from hand.yaoJiuKeFan, read only after isYaoJiuKe
            // returns true.
            result += "#幺九刻" + " " + hand.yaoJiuKeFan + "番";
        }
        //明杠, 1番
        if (!sgz && !smg && hand.isMingGang(hand.countMingGang(hand.mingGangTiles))) {
            // Skipped when 四杠子 or 双明杠 already scored the exposed kongs.
            result += "#明杠" + " 1番";
        }
        //缺门,1番
        if (!bsx && !lqd && !tbd && hand.isQueMen(hand.handTiles)) {
            result += "#缺门" + " 1番";
        }
        //无字,1番
        boolean wz = hand.isWuZi(hand.handTiles);
        if (!lqd && !qyj && !ysll && !qys && !qd_1 && !qx && !ssllh && !dy5 && !xy5 && !ph && wz) {
            result += "#无字" + " 1番";
        }
        //边张, 1番
        boolean bz = hand.isBianZhang(hand.winningTile, hand.sequences, hand.handTiles);
        // bz and kz are kept because either one suppresses 单钓将 below.
        if (bz) {
            result += "#边张" + " 1番";
        }
        //坎张, 1番
        boolean kz = hand.isKanZhang(hand.winningTile, hand.sequences, hand.handTiles);
        if (kz) {
            result += "#坎张" + " 1番";
        }

        //单钓将, 1番
        if (!sgz && !lqd && !qd && !qqr && !bz && !kz && hand.isDanDiaoJiang(hand.singleWait)) {
            result += "#单钓将" + " 1番";
        }
        //自摸,1番
        if (!gskh && !bqr && hand.isZiMo(hand.selfDrawn)) {
            result += "#自摸" + " 1番";
        }
        // Empty when no pattern matched.
        return result;
    }

}
