package com.lemon.scoring;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FanCalculatorTest {

    // Tiles as MainUI gives them (tile id + 1), from groups such as "123m": m 万, s 条, p 筒,
    // z 东南西北中发白.
    private static int[] tiles(String s) {
        List<Integer> l = new ArrayList<Integer>();
        int from = 0;
        for (int i = 0; i < s.length(); i++) {
            int base = "mspz".indexOf(s.charAt(i)) * 9;
            if (base >= 0) {
                for (int j = from; j < i; j++) {
                    l.add(base + s.charAt(j) - '0');
                }
                from = i + 1;
            }
        }
        int[] a = new int[l.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = l.get(i);
        }
        return a;
    }

    // MainUI.showResultDialog's steps. The last tile is the winning one; pengs, chis and exposed
    // kongs are given by their (first) tile.
    private static String fans(String hand, boolean selfDrawn, boolean singleWait, String pengs, String chis,
            String kongs) {
        int[] pai = tiles(hand);
        MahjongHand h = new MahjongHand();
        h.sortedHand = h.sortTiles(pai);
        int[] counts = h.toCounts(h.sortedHand);
        h.winningTile = pai[13];
        melds(h.mingGangTiles, kongs, 1);
        melds(h.anGangTiles, "", 1);
        h.selfDrawn = selfDrawn;
        melds(h.pengTiles, pengs, 1);
        melds(h.chiTiles, chis, 3);
        h.singleWait = singleWait;
        h.setHandCounts(counts);
        return new FanCalculator().describeFans(h, pai);
    }

    // -1 in every slot, then each meld from slot 0 on; a chi takes three slots, one per tile.
    private static void melds(int[] slots, String melds, int size) {
        Arrays.fill(slots, -1);
        int[] m = tiles(melds);
        for (int i = 0; i < m.length * size; i++) {
            slots[i] = m[i / size] + i % size;
        }
    }

    @Test
    public void limitHands() {
        assertEquals("#十三幺 88番", fans("19m19s19p1234567z1m", false, false, "", "", ""));
        // Four concealed wind triplets; 大四喜 is the one entry without '#'.
        assertEquals("大四喜 88番#四暗刻 64番#混一色 6番#单钓将 1番",
                fans("111222333444z5m5m", false, true, "", "", ""));
        assertEquals("#连七对 88番", fans("1122334455667m7m", false, false, "", "", ""));
        assertEquals("#九宝莲灯 88番#双暗刻 2番#无字 1番", fans("1112345678999m5m", false, false, "", "", ""));
        // Read as four triplets, not as 111m, 22m and sequences.
        assertEquals("#四暗刻 64番#一色四节高 48番#清一色 24番#幺九刻 1番",
                fans("111222333444m5m5m", false, false, "", "", ""));
        // The winning discard makes 222m an exposed triplet.
        assertEquals("#大三元 88番#三暗刻 16番#碰碰和 6番#混一色 6番#门前清 2番",
                fans("555666777z11m22m2m", false, false, "", "", ""));
    }

    @Test
    public void sevenPairsOfOneSuit() {
        assertEquals("#七对 24番#清一色 24番#门前清 2番", fans("1122445566889m9m", false, false, "", "", ""));
    }

    @Test
    public void tripletsAndConcealedTriplets() {
        assertEquals("#四暗刻 64番#箭刻 2番#幺九刻 2番", fans("111m222s999p555z3p3p", false, false, "", "", ""));
        assertEquals("#三暗刻 16番#碰碰和 6番#箭刻 2番#幺九刻 2番",
                fans("111m222s999p555z3p3p", false, false, "1m", "", ""));
        assertEquals("#三暗刻 16番#碰碰和 6番#箭刻 2番#幺九刻 2番#明杠 1番",
                fans("111m222s999p555z3p3p", false, false, "", "", "1m"));
    }

    @Test
    public void sequences() {
        assertEquals("#清龙 16番#不求人 4番#平和 2番#喜相逢 1番", fans("12356789m99s789p4m", true, false, "", "", ""));
        assertEquals("#花龙 8番#门前清 2番#平和 2番#一般高 1番#坎张 1番",
                fans("123123m456s789p5s5s", false, true, "", "", ""));
        assertEquals("#门前清 2番#边张 1番", fans("12m345s567p789p55z3m", false, false, "", "", ""));
        // 3m also makes 345m of 45m: two waits, no 边张.
        assertEquals("#门前清 2番#喜相逢 1番", fans("12345m345s567p55z3m", false, false, "", "", ""));
    }

    @Test
    public void honours() {
        assertEquals("#箭刻 2番#门前清 2番#喜相逢 1番#连六 1番#缺门 1番",
                fans("123456m123s55z77z7z", false, false, "", "", ""));
    }

    @Test
    public void allMeldsClaimed() {
        assertEquals("#五门齐 6番#全求人 6番#幺九刻 1番", fans("234m345s777p111z5z5z", false, true, "7p1z", "2m3s", ""));
    }

    @Test
    public void claimedMelds() {
        // The chis stay sequences and the peng an exposed triplet.
        assertEquals("#一色三同顺 24番#全求人 6番#一般高 1番#无字 1番",
                fans("123123123m555p7s7s", false, true, "5p", "1m1m1m", ""));
        // 111m is a peng, so 111222333m are stepped triplets whatever else is claimed.
        assertEquals("#一色三节高 24番#双暗刻 2番#幺九刻 1番#无字 1番#单钓将 1番",
                fans("111222333m789s5p5p", false, true, "1m", "7s", ""));
        assertEquals("#三同刻 16番#小于五 12番#双暗刻 2番#幺九刻 3番", fans("111234m111s111p4m4m", false, false, "1m", "", ""));
        // The wait is the concealed tiles' wait.
        assertEquals("#平和 2番#喜相逢 1番#单钓将 1番", fans("456m456s789p234p5m5m", false, true, "", "4m", ""));
        assertEquals("#花龙 8番#边张 1番", fans("345m12m456s789p11z3m", false, true, "", "3m", ""));
        // 七对, 连七对 and 九宝莲灯 need a concealed hand; 九宝莲灯 also 1112345678999 before the winning tile.
        assertEquals("#平和 2番#一般高 1番", fans("123123m789789p5s5s", false, false, "", "1m1m7p7p", ""));
        assertEquals("#清一色 24番#平和 2番#一般高 1番#连六 1番",
                fans("123123456456m7m7m", false, false, "", "1m1m4m4m", ""));
        assertEquals("#清一色 24番#连六 1番#幺九刻 2番", fans("1112345678999m8m", false, false, "1m", "2m5m", ""));
        assertEquals("#清一色 24番#清龙 16番#不求人 4番#四归一 2番#幺九刻 1番",
                fans("1123456789999m1m", true, false, "", "", ""));
    }

    @Test
    public void noFan() {
        assertEquals("", fans("234m345s567p789p5z5z", false, false, "", "2m", ""));
    }
}
