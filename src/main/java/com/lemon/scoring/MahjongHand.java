/*
 * Models one winning hand for scoring: tiles arrive as tile id + 1 and become codes whose tens
 * digit is the suit, so counts, sequences and suit masks can be read with / 10 and % 10. MainUI
 * fills the meld arrays first. setHandCounts then takes the melds out of the counts, splits the
 * concealed rest into a pair, triplets and sequences through split and the recursive sets, and
 * appends the melds, leaving sequences, codedTiles, pair, triplets and exposedMelds. Each is*
 * method tests one fan, either on tile counts (re-splitting what is left with whole) or on split
 * results given as arguments. chis, meldSets, melded, concealed, hidden and waits all read the
 * meld arrays, so those must hold the final melds before any check runs.
 */
package com.lemon.scoring;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The winning hand that FanCalculator scores, and its fan checks (国标). MainUI gives tiles as tile
 * id + 1 (1-34); inside the hand a tile is a code: 万 1-9, 条 11-19, 筒 21-29, 东南西北 31-34, 中发白
 * 35-37, so code / 10 is the suit (3 for honours) and code % 10 the number.
 */
public class MahjongHand {

    // The melds as MainUI fills them: tile id + 1, -1 (or 0) for an empty slot. A chi puts its three
    // tiles at the slots of its hand positions, so chiTiles is as long as the hand.
    public int[] pengTiles = new int[4];
    public int[] mingGangTiles = new int[4];
    public int[] anGangTiles = new int[4];
    public int[] chiTiles = new int[14];
    public List<Integer> kongTiles = new ArrayList<Integer>();
    // The face-up tiles on the table (tile id + 1) as the panel drew them, the winning tile not
    // among them.
    public List discards = new ArrayList();
    /**
     * Read through code(), so it is held as tile id + 1 like the meld slots; isJiuBaoLianDeng
     * takes it out of the counts before matching the pattern.
     */
    public int winningTile;
    public boolean selfDrawn;
    public boolean singleWait;
    public int concealedCount;
    public List<Integer> sortedHand;

    // Facts MainUI does not know; their fans are not claimed while these keep their defaults.
    // roundWind and seatWind: 1-4 东南西北, 0 unknown. visibleTiles: face-up tiles (tile id + 1)
    // that discards lacks.
    boolean lastDraw;
    boolean gangDraw;
    boolean robbingGang;
    int roundWind;
    int seatWind;
    List<Integer> visibleTiles = new ArrayList<Integer>();

    // Filled by setHandCounts, from the split with the most triplets.
    List<Integer> handTiles = new ArrayList<Integer>();
    // One code per triplet or kong. FanCalculator takes out the pengs, the winning tile and the
    // exposed kongs and counts what is left as concealed triplets.
    List codedTiles = new ArrayList();
    /**
     * codedTiles.size() after the melds are appended, so pengs and kongs are included; isQuanDaiWu
     * and isYaoJiuKe read only the first kes entries of the list they are given.
     */
    int triplets;
    // The lowest code of each sequence.
    List<Integer> sequences = new ArrayList<Integer>();
    // The pair's code, 0 when the hand is not four sets and a pair.
    int pair;
    // FanCalculator's room for the concealed triplets; 0 is an empty slot.
    int[] remainingTiles = new int[14];
    /**
     * Chis plus pengs plus exposed kongs as counted by setHandCounts; concealed kongs are left
     * out, and isQuanQiuRen compares this count with 4.
     */
    int exposedMelds;
    /**
     * Number of 喜相逢 pairs found by the last isXiXiangFeng call, which resets it to 0 first.
     */
    int xiXiangFengFan;
    /**
     * Number of 幺九刻 counted by the last isYaoJiuKe call, which resets it to 0 first.
     */
    int yaoJiuKeFan;

    // The three suits' parts in 组合龙, 花龙 and the three-suit fans: suit s takes part PERMS[k][s].
    private static final int[][] PERMS = {{0, 1, 2}, {0, 2, 1}, {1, 0, 2}, {1, 2, 0}, {2, 0, 1}, {2, 1, 0}};

    /** The tiles' codes, sorted. */
    public List<Integer> sortTiles(int[] pai) {
        List<Integer> l = new ArrayList<Integer>();
        for (int i = 0; i < pai.length; i++) {
            // Each tile id + 1 becomes its code, e.g. 10 becomes 11 (条1) and 28 becomes 31 (东).
            l.add(code(pai[i]));
        }
        Collections.sort(l);
        return l;
    }

    private static int code(int tile) {
        // (tile - 1) / 9 is 0, 1, 2 or 3 for 万, 条, 筒 and honours, so each later suit shifts up by
        // one more and codes 10, 20 and 30 never occur; e.g. tile 19 (筒1) gives 19 + 2 = 21.
        return tile + (tile - 1) / 9;
    }

    /** How many of each code, indexed by code. */
    public int[] toCounts(List<Integer> tiles) {
        // 38 slots so the highest code, 37 (白), fits; slot 0 and the gaps 10, 20 and 30 stay 0.
        int[] c = new int[38];
        for (int t : tiles) {
            c[t]++;
        }
        return c;
    }

    /**
     * Takes the hand's counts by code once the melds are set: the concealed tiles are split, then
     * the melds join the sequences and triplets.
     */
    public void setHandCounts(int[] counts) {
        // handTiles lists each code as often as it is counted, in ascending order.
        for (int t = 1; t < 38; t++) {
            for (int k = 0; k < counts[t]; k++) {
                handTiles.add(t);
            }
        }
        // Taking the melds out first means split sees only the concealed tiles; if they form no
        // pair plus sets, pair is 0 and split leaves the lists as they were, so they then receive
        // only the melds.
        pair = split(concealed(counts), sequences, codedTiles);
        sequences.addAll(chis());
        codedTiles.addAll(meldSets());
        triplets = codedTiles.size();
        // countChi divides the filled chi slots by three, so one chi (three filled slots) adds 1.
        exposedMelds = countChi(chiTiles) + countPeng(pengTiles) + countMingGang(mingGangTiles);
    }

    //吃的顺子，各以最小一张的code: 每副吃占三格，第一格是最小一张
    private List<Integer> chis() {
        List<Integer> l = new ArrayList<Integer>();
        // Stepping by 3 reads the first slot of each chi; a 0 or -1 there means no chi at that
        // position.
        for (int i = 0; i < chiTiles.length; i += 3) {
            if (chiTiles[i] > 0) {
                l.add(code(chiTiles[i]));
            }
        }
        return l;
    }

    //碰、明杠、暗杠的code
    private List<Integer> meldSets() {
        List<Integer> l = new ArrayList<Integer>();
        // Every peng and kong, exposed or concealed, contributes one code, whatever its tile
        // count.
        for (int[] melds : new int[][] {pengTiles, mingGangTiles, anGangTiles}) {
            for (int t : melds) {
                if (t > 0) {
                    l.add(code(t));
                }
            }
        }
        return l;
    }

    private boolean melded() {
        // True once any chi, peng or kong slot is filled; 九莲宝灯, 连七对 and 七对 require it to be false.
        return !chis().isEmpty() || !meldSets().isEmpty();
    }

    //去掉副露(每副三格)后的暗牌
    private int[] concealed(int[] counts) {
        // Works on a copy so the caller's counts stay untouched.
        int[] c = counts.clone();
        for (int t : meldSets()) {
            // Three copies are taken for every peng and kong alike.
            take(c, 3, t);
        }
        for (int t : chis()) {
            // A chi gives up one each of its three consecutive codes.
            take(c, 1, t, t + 1, t + 2);
        }
        return c;
    }

    //拆成刻子、顺子和一对，取刻子最多的拆法; 返回对子, 拆不成时为0
    private int split(int[] c, List<Integer> seqs, List kes) {
        // best stays 0 until a split succeeds; a later pair replaces it only with strictly more
        // triplets, so on a tie the lowest pair code wins. E.g. 万 111 222 333 55 789: pairs 1, 2
        // and 3 leave tiles sets cannot place, while pair 5 gives triplets 1, 2, 3 and sequence 7,
        // so 5 is returned.
        int best = 0;
        for (int t = 1; t < 38; t++) {
            if (c[t] >= 2) {
                List<Integer> s = new ArrayList<Integer>();
                List k = new ArrayList();
                // The pair is taken out only while sets runs and put back afterwards, so every
                // candidate starts from the same counts.
                c[t] -= 2;
                boolean ok = sets(c, s, k);
                c[t] += 2;
                if (ok && (best == 0 || k.size() > kes.size())) {
                    best = t;
                    seqs.clear();
                    seqs.addAll(s);
                    kes.clear();
                    kes.addAll(k);
                }
            }
        }
        return best;
    }

    private boolean sets(int[] c, List<Integer> seqs, List kes) {
        // Always works on the lowest remaining code: that tile must belong to a triplet or to a
        // sequence starting at it, so trying those two options covers every way to split.
        int t = 1;
        while (t < 38 && c[t] == 0) {
            t++;
        }
        // Every count is used up, so what was taken forms complete sets.
        if (t == 38) {
            return true;
        }
        // A triplet is tried before a sequence, so each pair candidate yields the first split
        // found this way.
        if (c[t] >= 3) {
            c[t] -= 3;
            kes.add(t);
            boolean ok = sets(c, seqs, kes);
            c[t] += 3;
            if (ok) {
                return true;
            }
            // Counts are restored on both paths; only a successful branch keeps what it added to
            // the lists.
            kes.remove(kes.size() - 1);
        }
        // t < 30 keeps honours out and t % 10 < 8 lets a sequence start at 7 at most, so t + 2
        // stays in the suit.
        if (t < 30 && t % 10 < 8 && c[t + 1] > 0 && c[t + 2] > 0) {
            c[t]--;
            c[t + 1]--;
            c[t + 2]--;
            seqs.add(t);
            boolean ok = sets(c, seqs, kes);
            c[t]++;
            c[t + 1]++;
            c[t + 2]++;
            if (ok) {
                return true;
            }
            seqs.remove(seqs.size() - 1);
        }
        return false;
    }

    //c是否还能拆成几组加一对
    private boolean whole(int[] c) {
        // Fresh lists are passed, so the stored split in sequences and codedTiles is not
        // overwritten.
        return split(c, new ArrayList<Integer>(), new ArrayList()) > 0;
    }

    //从c里拿掉(n>0)或放回(n<0)每个code各n张
    private void take(int[] c, int n, int... codes) {
        for (int t : codes) {
            // A negative n adds the tiles back, which is how callers undo a trial removal.
            c[t] -= n;
        }
    }

    private int[] counts(int[] pai) {
        return toCounts(sortTiles(pai));
    }

    private static boolean yao(int t) {
        // Codes above 30 are honours; for suited codes the units digit is the number.
        return t > 30 || t % 10 == 1 || t % 10 == 9;
    }

    //花色: 第s位是有第s门(3为字牌)
    private static int suits(List<Integer> tiles) {
        int m = 0;
        for (int t : tiles) {
            // Bit 0 is 万, bit 1 条, bit 2 筒 and bit 3 honours; e.g. 万 with honours gives 1 | 8 = 9.
            m |= 1 << (t / 10);
        }
        return m;
    }

    //全是序数牌，点数都在lo..hi
    private static boolean within(List<Integer> tiles, int lo, int hi) {
        for (int t : tiles) {
            // Honours fail at once, since only suited numbers can lie in lo..hi.
            if (t > 30 || t % 10 < lo || t % 10 > hi) {
                return false;
            }
        }
        return true;
    }

    //l里在lo..hi的个数
    private static int inRange(List l, int lo, int hi) {
        int n = 0;
        for (Object o : l) {
            int t = (Integer) o;
            if (t >= lo && t <= hi) {
                n++;
            }
        }
        return n;
    }

    //同一点数出现在几门里(取最多的)
    private static int sameNumber(List l) {
        int best = 0;
        for (int n = 1; n <= 9; n++) {
            int k = 0;
            for (int s = 0; s < 3; s++) {
                // Works on triplet codes and on sequence starts alike, since both are single
                // codes.
                if (l.contains(s * 10 + n)) {
                    k++;
                }
            }
            best = Math.max(best, k);
        }
        return best;
    }

    //三门各一，点数依次递增一
    private static boolean threeSuitSteps(List l) {
        for (int[] p : PERMS) {
            for (int n = 1; n <= 7; n++) {
                // Each permutation shifts the three suits by 0, 1 and 2 in some order; e.g. p =
                // {1, 0, 2} with n = 3 asks for codes 4, 13 and 25 (万4, 条3, 筒5).
                if (l.contains(n + p[0]) && l.contains(10 + n + p[1]) && l.contains(20 + n + p[2])) {
                    return true;
                }
            }
        }
        return false;
    }

    //数组中非空(>0)的个数
    private static int filled(int[] a) {
        int n = 0;
        for (int v : a) {
            // Both -1 and 0 count as empty.
            if (v > 0) {
                n++;
            }
        }
        return n;
    }

    public int countMingGang(int[] a) {
        return filled(a);
    }

    public int countAnGang(int[] a) {
        return filled(a);
    }

    public int countPeng(int[] a) {
        return filled(a);
    }

    public int countChi(int[] a) {
        // A chi fills three slots, so the filled count is divided by 3.
        return filled(a) / 3;
    }

    /** The sequences of pai's split and its chis, each by its lowest tile as tile id + 1. */
    public List<Integer> findSequences(int[] pai) {
        List<Integer> seqs = new ArrayList<Integer>();
        split(concealed(counts(pai)), seqs, new ArrayList());
        seqs.addAll(chis());
        List<Integer> l = new ArrayList<Integer>();
        for (int t : seqs) {
            // t / 10 is the suit, so subtracting it undoes code(): code 23 (筒3) becomes 21.
            l.add(t - t / 10);
        }
        return l;
    }

    //大四喜
    public boolean isDaSiXi(int[] pai) {
        int[] c = counts(pai);
        // Every occurrence is counted, so a wind held four times also passes as its triplet.
        return c[31] >= 3 && c[32] >= 3 && c[33] >= 3 && c[34] >= 3;
    }

    //大三元
    public boolean isDaSanYuan(int[] pai) {
        int[] c = counts(pai);
        return c[35] >= 3 && c[36] >= 3 && c[37] >= 3;
    }

    //绿一色: 二三四六八条和发
    public boolean isLvYiSe(int[] pai) {
        for (int t : sortTiles(pai)) {
            // Codes 12, 13, 14, 16 and 18 are 条 2, 3, 4, 6 and 8; 36 is 发.
            if (t != 12 && t != 13 && t != 14 && t != 16 && t != 18 && t != 36) {
                return false;
            }
        }
        return true;
    }

    //九莲宝灯: 门前清，和牌前是一门的1112345678999，和同门一张
    public boolean isJiuBaoLianDeng(int[] pai) {
        int w = code(winningTile);
        int s = w / 10 * 10;
        int[] c = counts(pai);
        c[w]--;
        for (int n = 1; n <= 9; n++) {
            // After the winning tile is taken out, numbers 1-9 of its suit must be held exactly
            // 3,1,1,1,1,1,1,1,3 times; a winning honour (s = 30) fails at once.
            if (s == 30 || c[s + n] != (n == 1 || n == 9 ? 3 : 1)) {
                return false;
            }
        }
        return !melded();
    }

    public boolean isSiGangZi(int kongs) {
        return kongs == 4;
    }

    //连七对: 门前清，一门七个相连的对子
    public boolean isLianQiDui(int[] pai) {
        List<Integer> l = sortTiles(pai);
        // The lowest code starts the run and must be a suited 1, 2 or 3 so m..m+6 stay in one
        // suit; e.g. m = 13 checks 条3 to 条9.
        int m = l.get(0);
        if (m > 30 || m % 10 > 3 || melded()) {
            return false;
        }
        int[] c = toCounts(l);
        for (int t = m; t < m + 7; t++) {
            if (c[t] != 2) {
                return false;
            }
        }
        return true;
    }

    //十三幺
    public boolean isShiSanYao(List<Integer> tiles) {
        int[] c = toCounts(tiles);
        for (int t : tiles) {
            if (!yao(t)) {
                return false;
            }
        }
        // Each of the thirteen yao codes (1s, 9s and seven honours) must be present at least once.
        for (int t = 1; t < 38; t++) {
            if (yao(t) && c[t] == 0) {
                return false;
            }
        }
        return true;
    }

    //清幺九: 全是一、九
    public boolean isQingYaoJiu(int[] pai) {
        for (int t : sortTiles(pai)) {
            // && binds tighter than ||, so any honour, or any suited tile that is neither 1 nor 9,
            // fails.
            if (t > 30 || t % 10 != 1 && t % 10 != 9) {
                return false;
            }
        }
        return true;
    }

    //小四喜: 三副风刻加风牌将
    public boolean isXiaoSiXi(List coded, int pair) {
        return inRange(coded, 31, 34) == 3 && pair >= 31 && pair <= 34;
    }

    //小三元: 两副箭刻加箭牌将
    public boolean isXiaoSanYuan(List coded, int pair) {
        return inRange(coded, 35, 37) == 2 && pair >= 35;
    }

    //字一色
    public boolean isZiYiSe(int[] pai) {
        // The list is sorted, so a lowest code above 30 means every tile is an honour.
        return sortTiles(pai).get(0) > 30;
    }

    public boolean isSiAnKe(int concealed) {
        return concealed == 4;
    }

    //一色双龙会: 一门两副123、两副789，同门5作将
    public boolean isYiSeShuangLongHui(List<Integer> seqs, int pair) {
        // The pair's suit base picks the suit in which both 123 sequences and both 789 sequences
        // are looked for.
        int s = pair / 10 * 10;
        return pair < 30 && pair % 10 == 5 && Collections.frequency(seqs, s + 1) == 2
                && Collections.frequency(seqs, s + 7) == 2;
    }

    //一色四同顺
    public boolean isYiSeSiTongShun(int[] pai) {
        int[] c = counts(pai);
        // t < 28 reaches 筒7 (27) and t % 10 in 1..7 keeps t + 2 in the suit; removing four of each
        // code leaves two tiles, which whole accepts only as a pair.
        for (int t = 1; t < 28; t++) {
            if (t % 10 >= 1 && t % 10 <= 7 && c[t] >= 4 && c[t + 1] >= 4 && c[t + 2] >= 4) {
                take(c, 4, t, t + 1, t + 2);
                boolean ok = whole(c);
                take(c, -4, t, t + 1, t + 2);
                if (ok) {
                    return true;
                }
            }
        }
        return false;
    }

    //一色四节高
    public boolean isYiSeSiJieGao(int[] pai) {
        int[] c = counts(pai);
        for (int t = 1; t < 27; t++) {
            // Numbers 1-6 keep t..t+3 in one suit, and t < 27 stops at 筒6 (26); the five tiles
            // left must form a set and a pair.
            if (t % 10 >= 1 && t % 10 <= 6 && c[t] >= 3 && c[t + 1] >= 3 && c[t + 2] >= 3 && c[t + 3] >= 3) {
                take(c, 3, t, t + 1, t + 2, t + 3);
                boolean ok = whole(c);
                take(c, -3, t, t + 1, t + 2, t + 3);
                if (ok) {
                    return true;
                }
            }
        }
        return false;
    }

    //一色四步高: 一门四副顺子，依次递增一或二
    public boolean isYiSeSiBuGao(List<Integer> seqs) {
        if (seqs.size() != 4) {
            return false;
        }
        List<Integer> l = new ArrayList<Integer>(seqs);
        Collections.sort(l);
        // Sequence starts run 1-7 in each suit and the next suit begins at 11, so equal steps of 1
        // or 2 keep all four in one suit.
        int d = l.get(1) - l.get(0);
        return (d == 1 || d == 2) && l.get(2) - l.get(1) == d && l.get(3) - l.get(2) == d;
    }

    public boolean isSanGang(int kongs) {
        return kongs == 3;
    }

    //混幺九: 幺九和字牌的四副刻子加将，两样都有
    public boolean isHunYaoJiu(List coded, int pair) {
        if (coded.size() != 4 || !yao(pair)) {
            return false;
        }
        List<Integer> l = new ArrayList<Integer>();
        l.add(pair);
        for (Object o : coded) {
            if (!yao((Integer) o)) {
                return false;
            }
            l.add((Integer) o);
        }
        // Above 8 means the honour bit and at least one suited bit are set, e.g. 9 for 万 with
        // honours.
        int m = suits(l);
        return m > 8;
    }

    //七对: 门前清，七个对子(四张同牌算两对)
    public boolean isQiDui(int[] pai) {
        if (melded()) {
            return false;
        }
        int[] c = counts(pai);
        // Zero counts are even, so only odd counts fail; four of one tile counts as two pairs.
        for (int n : c) {
            if (n % 2 != 0) {
                return false;
            }
        }
        return true;
    }

    //七星不靠: 七种字牌各一张加组合龙里的七张
    public boolean isQiXingBuKao(int[] pai) {
        List<Integer> l = sortTiles(pai);
        // isQuanBuKao rejects repeats, so seven honours in range means all seven different
        // honours.
        return inRange(l, 31, 37) == 7 && isQuanBuKao(l);
    }

    //全双刻: 二四六八的刻子和将
    public boolean isQuanShuangKe(List<Integer> tiles) {
        for (int t : tiles) {
            // Suit bases are multiples of 10, so an even code is an even number: 2, 4, 6 or 8.
            if (t > 30 || t % 2 != 0) {
                return false;
            }
        }
        return whole(toCounts(tiles));
    }

    //清一色
    public boolean isQingYiSe(List<Integer> tiles) {
        int m = suits(tiles);
        return m == 1 || m == 2 || m == 4;
    }

    //一色三同顺或一色三节高: 两者都是一门相连三种牌各三张
    public boolean isYiSeSanTongOrJieGao(List<Integer> tiles) {
        int[] c = toCounts(tiles);
        for (int t = 1; t < 28; t++) {
            // Three consecutive codes held three times each fit both fans, as three identical
            // sequences or three stepped triplets; the other five tiles must form a set and a
            // pair.
            if (t % 10 >= 1 && t % 10 <= 7 && c[t] >= 3 && c[t + 1] >= 3 && c[t + 2] >= 3) {
                take(c, 3, t, t + 1, t + 2);
                boolean ok = whole(c);
                take(c, -3, t, t + 1, t + 2);
                if (ok) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isQuanDa(List<Integer> tiles) {
        return within(tiles, 7, 9);
    }

    public boolean isQuanZhong(List<Integer> tiles) {
        return within(tiles, 4, 6);
    }

    public boolean isQuanXiao(List<Integer> tiles) {
        return within(tiles, 1, 3);
    }

    //清龙: 一门123、456、789
    public boolean isQingLong(List<Integer> seqs) {
        for (int s = 0; s < 30; s += 10) {
            // All three sequence starts share the suit base s.
            if (seqs.contains(s + 1) && seqs.contains(s + 4) && seqs.contains(s + 7)) {
                return true;
            }
        }
        return false;
    }

    //三色双龙会: 两门各123和789，第三门5作将
    public boolean isSanSeShuangLongHui(List<Integer> seqs, int pair) {
        if (pair > 30 || pair % 10 != 5) {
            return false;
        }
        for (int s = 0; s < 30; s += 10) {
            // Only the two suits other than the pair's need 123 and 789.
            if (s != pair / 10 * 10 && !(seqs.contains(s + 1) && seqs.contains(s + 7))) {
                return false;
            }
        }
        return true;
    }

    //一色三步高: 一门三副顺子，依次递增一或二
    public boolean isYiSeSanBuGao(List<Integer> seqs) {
        for (int t : seqs) {
            for (int d = 1; d <= 2; d++) {
                // t % 10 + 2 * d <= 7 keeps the third sequence in t's suit; e.g. t = 2, d = 2 asks
                // for starts 4 and 6.
                if (t % 10 + 2 * d <= 7 && seqs.contains(t + d) && seqs.contains(t + 2 * d)) {
                    return true;
                }
            }
        }
        return false;
    }

    //全带五: 每副刻子、顺子和将都有5
    public boolean isQuanDaiWu(int kes, List coded, List<Integer> seqs, int pair) {
        if (pair > 30 || pair % 10 != 5) {
            return false;
        }
        for (int i = 0; i < kes; i++) {
            int t = (Integer) coded.get(i);
            if (t > 30 || t % 10 != 5) {
                return false;
            }
        }
        for (int t : seqs) {
            // A start of 3, 4 or 5 gives 345, 456 or 567, each holding a 5.
            if (t % 10 < 3 || t % 10 > 5) {
                return false;
            }
        }
        return true;
    }

    //三同刻: 三门同点数的刻子
    public boolean isSanTongKe(List coded) {
        return sameNumber(coded) == 3;
    }

    public boolean isSanAnKe(int concealed) {
        return concealed == 3;
    }

    //全不靠: 十四张各不相同，序数牌在组合龙的三门里
    public boolean isQuanBuKao(List<Integer> tiles) {
        int[] c = toCounts(tiles);
        for (int t = 1; t < 38; t++) {
            if (c[t] > 1) {
                return false;
            }
        }
        for (int[] p : PERMS) {
            boolean ok = true;
            for (int t : tiles) {
                // p[s] picks the group of suit s: 0 for 147, 1 for 258, 2 for 369; e.g. p = {0, 1,
                // 2} allows 万147, 条258, 筒369, and honours pass in any permutation.
                ok &= t > 30 || (t % 10 - 1) % 3 == p[t / 10];
            }
            if (ok) {
                return true;
            }
        }
        return false;
    }

    //组合龙: 三门各147、258、369之一，其余成一组一对，或是全不靠
    public boolean isZuHeLong(List<Integer> tiles) {
        int[] c = toCounts(tiles);
        for (int[] p : PERMS) {
            int[] d = new int[9];
            for (int i = 0; i < 9; i++) {
                // Suit i / 3 takes numbers p + 1, p + 4 and p + 7; e.g. p = {1, 0, 2} asks for
                // 万258, 条147, 筒369.
                d[i] = i / 3 * 10 + p[i / 3] + 1 + i % 3 * 3;
            }
            boolean ok = true;
            for (int t : d) {
                ok &= c[t] > 0;
            }
            if (ok) {
                take(c, 1, d);
                // With the nine tiles removed the other five must be a set and a pair, or else the
                // whole hand must still be 全不靠.
                ok = whole(c) || isQuanBuKao(tiles);
                take(c, -1, d);
                if (ok) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isDaYuWu(List<Integer> tiles) {
        return within(tiles, 6, 9);
    }

    public boolean isXiaoYuWu(List<Integer> tiles) {
        return within(tiles, 1, 4);
    }

    //三风刻
    public boolean isSanFengKe(List<Integer> tiles) {
        int[] c = toCounts(tiles);
        int n = 0;
        for (int t = 31; t <= 34; t++) {
            if (c[t] >= 3) {
                n++;
            }
        }
        return n == 3;
    }

    //花龙: 三门分别123、456、789，其余成一组一对
    public boolean isHuaLong(List<Integer> tiles) {
        int[] c = toCounts(tiles);
        for (int[] p : PERMS) {
            int[] d = new int[9];
            for (int i = 0; i < 9; i++) {
                // Suit i / 3 takes the run starting at p * 3 + 1; e.g. p = {2, 0, 1} asks for
                // 万789, 条123, 筒456.
                d[i] = i / 3 * 10 + p[i / 3] * 3 + 1 + i % 3;
            }
            boolean ok = true;
            for (int t : d) {
                ok &= c[t] > 0;
            }
            if (ok) {
                take(c, 1, d);
                ok = whole(c);
                take(c, -1, d);
                if (ok) {
                    return true;
                }
            }
        }
        return false;
    }

    //推不倒: 1234589筒、245689条、白板
    public boolean isTuiBuDao(List<Integer> tiles) {
        for (int t : tiles) {
            // Apart from 37 (白), only codes 12-29 pass, minus 13, 17, 20, 26 and 27, leaving 条 2,
            // 4, 5, 6, 8, 9 and 筒 1-5, 8, 9.
            if (t != 37 && (t < 12 || t > 29 || t == 26 || t == 27 || t == 20 || t == 17 || t == 13)) {
                return false;
            }
        }
        return true;
    }

    //三色三同顺
    public boolean isSanSeSanTongShun(List<Integer> seqs) {
        return sameNumber(seqs) == 3;
    }

    //海底: 和的是最后一张牌
    public boolean isHaiDiLaoYue(boolean last) {
        return last;
    }

    public boolean isGangShangKaiHua(boolean afterKong) {
        return afterKong;
    }

    public boolean isQiangGangHu(boolean robbed) {
        return robbed;
    }

    //三色三节高: 三门刻子，点数依次递增一
    public boolean isSanSeSanJieGao(List coded) {
        return threeSuitSteps(coded);
    }

    //碰碰和: 四副刻子(杠)
    public boolean isPengPengHe(List coded, int kes) {
        // Decided only by the triplet count passed in.
        return kes == 4;
    }

    //混一色: 一门序数牌加字牌
    public boolean isHunYiSe(List<Integer> tiles) {
        int m = suits(tiles);
        return m == 9 || m == 10 || m == 12;
    }

    //三色三步高: 三门顺子，点数依次递增一
    public boolean isSanSeSanBuGao(List<Integer> seqs) {
        return threeSuitSteps(seqs);
    }

    //五门齐: 三门序数牌、风牌、箭牌都有
    public boolean isWuMenQi(List<Integer> tiles) {
        // A mask of 15 means all three suits and honours; the two ranges then require at least one
        // wind and one dragon.
        return suits(tiles) == 15 && inRange(tiles, 31, 34) > 0 && inRange(tiles, 35, 37) > 0;
    }

    //全求人: 四副都是吃、碰、明杠来的，单钓别人打的将
    public boolean isQuanQiuRen(int exposed, boolean single, boolean self) {
        // All four sets must be exposed melds, the pair a single wait, and the winning tile not
        // self-drawn.
        return exposed == 4 && single && !self;
    }

    public boolean isShuangAnGang(int kongs) {
        return kongs == 2;
    }

    public boolean isShuangJianKe(List coded) {
        return inRange(coded, 35, 37) == 2;
    }

    //全带幺: 每副刻子、顺子和将都有幺九或字牌
    public boolean isQuanDaiYao(List coded, List<Integer> seqs, int pair) {
        if (!yao(pair)) {
            return false;
        }
        for (Object o : coded) {
            if (!yao((Integer) o)) {
                return false;
            }
        }
        for (int t : seqs) {
            // Only starts 1 and 7 give a sequence holding a 1 or a 9.
            if (t % 10 != 1 && t % 10 != 7) {
                return false;
            }
        }
        return true;
    }

    //不求人: 没有吃碰明杠，自摸
    public boolean isBuQiuRen(int chi, int peng, int mingGang, boolean self) {
        return chi + peng + mingGang == 0 && self;
    }

    public boolean isShuangMingGang(int kongs) {
        return kongs == 2;
    }

    //和绝张: 其余三张都已亮在桌上，自己手里没有
    public boolean isHeJueZhang(int tile, List<Integer> visible, List shown, int[] shoupai) {
        // Only the first 13 entries of shoupai are checked, compared as tile id + 1 without
        // conversion to codes.
        for (int i = 0; i < 13; i++) {
            if (shoupai[i] == tile) {
                return false;
            }
        }
        // Counts the tile both in the extra face-up list and in the table discards; the total must
        // be exactly 3.
        return Collections.frequency(visible, tile) + Collections.frequency(shown, tile) == 3;
    }

    //箭刻
    public boolean isJianKe(List coded) {
        return inRange(coded, 35, 37) > 0;
    }

    public boolean isQuanFengKe(List coded, int wind) {
        // wind 0 (unknown) never claims the fan; e.g. wind 2 (南) needs triplet code 32.
        return wind > 0 && coded.contains(30 + wind);
    }

    public boolean isMenFengKe(List coded, int wind) {
        return wind > 0 && coded.contains(30 + wind);
    }

    //门前清: 没有吃碰明杠
    public boolean isMenQianQing(int chi, int peng, int mingGang) {
        return chi + peng + mingGang == 0;
    }

    //平和: 四副顺子，序数牌作将
    public boolean isPingHe(List<Integer> seqs, int pair) {
        // Four sequences and a suited pair (a code from 1 to 29).
        return seqs.size() == 4 && pair > 0 && pair < 30;
    }

    //四归一: 四张同牌不作杠
    public boolean isSiGuiYi(List<Integer> tiles) {
        int[] c = toCounts(tiles);
        for (int n : c) {
            if (n == 4) {
                return true;
            }
        }
        return false;
    }

    //双同刻: 两门同点数的刻子
    public boolean isShuangTongKe(List coded) {
        return sameNumber(coded) == 2;
    }

    public boolean isShuangAnKe(int concealed) {
        return concealed == 2;
    }

    public boolean isAnGang(int kongs) {
        return kongs == 1;
    }

    //断幺: 没有幺九和字牌
    public boolean isDuanYao(List<Integer> tiles) {
        return within(tiles, 2, 8);
    }

    //一般高: 一门两副相同的顺子
    public boolean isYiBanGao(List<Integer> seqs) {
        // A repeated start code is an identical sequence, and the same code can only be the same
        // suit.
        return seqs.size() > new HashSet<Integer>(seqs).size();
    }

    //喜相逢: 两门同点数的顺子，每两副一番
    public boolean isXiXiangFeng(List<Integer> seqs) {
        List<Integer> l = new ArrayList<Integer>(seqs);
        xiXiangFengFan = 0;
        for (int i = 0; i < l.size(); i++) {
            // Once a sequence is paired it is set to 0, which ends the inner loop for it and keeps
            // it from pairing again; e.g. starts 3, 13, 23, 5 give one pair (3 with 13), since 23
            // finds no unused partner.
            for (int j = i + 1; j < l.size() && l.get(i) > 0; j++) {
                int a = l.get(i), b = l.get(j);
                if (b > 0 && a % 10 == b % 10 && a != b) {
                    xiXiangFengFan++;
                    l.set(i, 0);
                    l.set(j, 0);
                }
            }
        }
        return xiXiangFengFan > 0;
    }

    //连六: 一门相连的两副顺子
    public boolean isLianLiu(List<Integer> seqs) {
        for (int t : seqs) {
            // t % 10 <= 4 keeps t + 3 a start in the same suit, e.g. 2 and 5 for 234 and 567.
            if (t % 10 <= 4 && seqs.contains(t + 3)) {
                return true;
            }
        }
        return false;
    }

    //老少副: 一门123和789
    public boolean isLaoShaoFu(List<Integer> seqs) {
        for (int t : seqs) {
            if (t % 10 == 1 && seqs.contains(t + 6)) {
                return true;
            }
        }
        return false;
    }

    //幺九刻: 幺九或风牌的刻子，每副一番
    public boolean isYaoJiuKe(List coded, int kes) {
        yaoJiuKeFan = 0;
        for (int i = 0; i < kes; i++) {
            int t = (Integer) coded.get(i);
            // Codes 35-37 (dragons) are excluded, so this counts 1s, 9s and winds.
            if (yao(t) && t < 35) {
                yaoJiuKeFan++;
            }
        }
        return yaoJiuKeFan > 0;
    }

    public boolean isMingGang(int kongs) {
        return kongs == 1;
    }

    //缺门: 缺一门序数牌
    public boolean isQueMen(List<Integer> tiles) {
        // Of the three suited bits exactly two must be set.
        int m = suits(tiles) & 7;
        return m == 3 || m == 5 || m == 6;
    }

    //无字
    public boolean isWuZi(List<Integer> tiles) {
        return (suits(tiles) & 8) == 0;
    }

    //边张: 暗牌只听一张，和12的3或89的7
    public boolean isBianZhang(int tile, List<Integer> seqs, List<Integer> tiles) {
        int t = code(tile);
        List<Integer> s = hidden(seqs);
        // Only concealed sequences count: winning 3 with a sequence starting at t - 2 (12 waiting
        // on 3), or winning 7 with one starting at t (89 waiting on 7).
        return (t % 10 == 3 && s.contains(t - 2) || t % 10 == 7 && s.contains(t)) && waits(tiles, t) == 1;
    }

    //坎张: 暗牌只听一张，和两张中间的那张
    public boolean isKanZhang(int tile, List<Integer> seqs, List<Integer> tiles) {
        int t = code(tile);
        // A concealed sequence starting at t - 1 puts the winning tile in its middle.
        return t < 30 && hidden(seqs).contains(t - 1) && waits(tiles, t) == 1;
    }

    //seqs去掉吃的顺子
    private List<Integer> hidden(List<Integer> seqs) {
        List<Integer> l = new ArrayList<Integer>(seqs);
        for (Integer t : chis()) {
            // t is an Integer, so remove drops one equal value rather than an index.
            l.remove(t);
        }
        return l;
    }

    //暗牌拿掉和的牌后，能和几种牌
    private int waits(List<Integer> tiles, int t) {
        // The melds come out first and then the winning tile, leaving the thirteen-tile waiting
        // hand.
        int[] c = concealed(toCounts(tiles));
        c[t]--;
        int n = 0;
        for (int w = 1; w < 38; w++) {
            // Codes that are multiples of 10 are skipped since no tile has them, and a code
            // already held four times cannot be drawn.
            if (w % 10 != 0 && c[w] < 4) {
                c[w]++;
                if (whole(c)) {
                    n++;
                }
                c[w]--;
            }
        }
        return n;
    }

    public boolean isDanDiaoJiang(boolean single) {
        return single;
    }

    public boolean isZiMo(boolean self) {
        return self;
    }
}
