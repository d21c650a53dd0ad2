/* 麻将核心的规则测试：每类规则一个，失败时非零退出 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "engine.h"

static int fails;
#define CHECK(x) do { if (!(x)) { printf("  FAIL line %d: %s\n", __LINE__, #x); fails++; } } while (0)

/* 牌：'1'-'9' 万，'a'-'i' 条，'A'-'I' 筒，'T'-'W' 东南西北，'X'-'Z' 中发白 */
static int id(char ch)
{
	if (ch >= '1' && ch <= '9')
		return ch - '1';
	if (ch >= 'a' && ch <= 'i')
		return 9 + ch - 'a';
	if (ch >= 'A' && ch <= 'I')
		return 18 + ch - 'A';
	return 27 + ch - 'T';
}

static const char *quiet = "bcefhiBCEFHIU";	/* 不吃不碰不胡万字、白板 */

static void deal(void)
{
	mj_start();
	mj_ruffle();
	mj_sortmaj();
	mj.sezi = rand() % 11;
	mj_setpai();
}

/* 发牌后把四家手牌换成给定的 13 张，谁都不拿新牌 */
static void hands(const char *h0, const char *h1, const char *h2, const char *h3)
{
	const char *h[4] = { h0, h1, h2, h3 };
	int s, k, c[34];

	deal();
	for (s = 0; s < 4; s++) {
		memset(c, 0, sizeof c);
		for (k = 0; h[s][k]; k++)
			c[id(h[s][k])]++;
		mj.seat[s].n = 0;
		for (k = 0; k < 34; k++)
			while (c[k]--)
				mj.seat[s].hand[mj.seat[s].n++] = k;
		mj.seat[s].newPai = -1;
	}
	mj.announce = 0;
}

/* d 家打出 t */
static void out_by(int d, int t)
{
	mj.seat[d].out[mj.seat[d].nOut++] = t;
	mj.chuUser = d;
	mj.justOut = t;
	mj.phase = P_CLAIM;
	mj.passed = 0;
}

static void test_deal(void)
{
	int i, taken = 0;

	CHECK(mj.phase == P_OVER && mj.state == -1 && mj.whoHu == -1 && mj.chuUser == -1);
	mj_start();
	mj_ruffle();
	mj_sortmaj();
	CHECK(mj.phase == P_NONE);
	for (i = 0; i < 136; i++)
		CHECK(mj.wall[i] >= 0);
	mj.sezi = 7;
	mj_setpai();
	for (i = 0; i < 136; i++)
		taken += mj.wall[i] < 0;
	CHECK(taken == 53 && mj.left == 83);
	for (i = 0; i < 4; i++)
		CHECK(mj.seat[i].n == 13 && (mj.seat[i].newPai >= 0) == (i == 0));
	CHECK(mj_goon() == 20);
	CHECK(mj_goon() == -1);
}

static void test_claims(void)
{
	int o[34], p, x;

	/* 碰；下家打的牌不能吃 */
	hands("11239adgADGTV", quiet, quiet, quiet);
	out_by(1, 0);
	CHECK(mj_goon() == 1 && mj.active == 0 && mj_canpeng() && !mj_canchi());
	mj.mouse = 101;
	CHECK(mj_putdown() == 5);
	CHECK(mj.seat[0].nMeld == 1 && mj.seat[0].meld[0].type == M_PENG && mj.seat[0].newPai >= 0);
	CHECK(mj.seat[1].nOut == 0 && mj.phase == P_TURN && mj.active == 0);

	/* 只能吃上家的牌 */
	hands("2359adgADGTVX", quiet, "23ADGTVXYZ999", quiet);
	out_by(0, 0);
	CHECK(mj_goon() == 10 && mj.active == 1);
	hands("2359adgADGTVX", quiet, quiet, quiet);
	out_by(3, 0);
	CHECK(mj_goon() == 1 && mj_canchi());
	mj.mouse = 100;
	CHECK(mj_putdown() == 3 && mj.seat[0].meld[0].type == M_CHI && mj.seat[0].meld[0].pai == 0);

	/* 明杠，从牌墙另一头补牌 */
	hands("1119adgADGTVX", quiet, quiet, quiet);
	out_by(3, 0);
	CHECK(mj_goon() == 1 && mj_cangang(o) == 1 && o[0] == 0);
	p = (mj.start - 2 + 136) % 136;
	x = mj.wall[p];
	mj.mouse = 102;
	CHECK(mj_putdown() == 2);
	mj_gangpai(0, o);
	CHECK(o[0] == 1 && mj.seat[0].newPai == x && mj.wall[p] == -1 && mj.seat[0].n == 10);
}

static void test_hu(void)
{
	int o[34];

	/* 点炮：玩家胡对家打的牌 */
	hands("123456789abcd", quiet, quiet, quiet);
	out_by(2, id('d'));
	CHECK(mj_goon() == 1 && mj_canhu());
	CHECK(mj_waits(0, o) == 2);
	mj.mouse = 103;
	CHECK(mj_putdown() == 4);
	CHECK(mj.phase == P_OVER && mj.whoHu == 0 && mj.huType == 1 && mj.chuUser == 2);
	CHECK(mj.seat[0].newPai == id('d') && mj.seat[2].nOut == 0);

	/* 电脑自摸 */
	hands(quiet, "123456789aaXX", quiet, quiet);
	out_by(0, id('Y'));
	mj.wall[(mj.start + mj.head) % 136] = id('X');
	CHECK(mj_goon() == 10 && mj.active == 1);
	CHECK(mj_goon() == 3);
	CHECK(mj.whoHu == 1 && mj.huType == 2 && mj.seat[1].newPai == id('X'));
	CHECK(mj_waits(1, o) == 2);

	/* 七对、十三幺 */
	memset(o, 0, sizeof o);
	o[0] = o[5] = o[9] = o[20] = o[27] = o[30] = 2;
	o[33] = 2;
	CHECK(mj_win(o));
	memset(o, 0, sizeof o);
	o[0] = o[8] = o[9] = o[17] = o[18] = o[26] = 1;
	o[27] = o[28] = o[29] = o[30] = o[31] = o[32] = 1;
	o[33] = 2;
	CHECK(mj_win(o));
	o[33] = 1;
	o[1] = 1;
	CHECK(!mj_win(o));
}

static void test_choice(void)
{
	int o[34];

	hands("23569adgADGTV", quiet, quiet, quiet);
	out_by(3, id('4'));
	CHECK(mj_goon() == 1);
	mj.mouse = 100;
	CHECK(mj_putdown() == 7 && mj.select == 1);
	CHECK(mj_caneat(o) == 6);
	mj_checkeat(2);
	CHECK(mj.selEat == id('3'));
	CHECK(mj_putdown() == 3 && mj.select == 0);
	CHECK(mj.seat[0].meld[0].type == M_CHI && mj.seat[0].meld[0].pai == id('3'));
}

static void test_ting(void)
{
	int o[16], n;

	hands("123456789abcd", quiet, quiet, quiet);
	mj.phase = P_TURN;
	mj.active = 0;
	mj.seat[0].newPai = id('Z');
	mj.seat[0].drew = 1;
	CHECK(mj_canting());
	n = mj_tinglist(o);
	CHECK(n > 0 && o[n - 1] == 14);
	mj.tingSelect = 1;
	mj.mouse = 0;
	CHECK(mj_putdown() == 9 && !mj.tinged && mj.seat[0].nOut == 0 && !mj.tingSelect);
	mj.tingSelect = 1;
	mj.mouse = 14;
	CHECK(mj_putdown() == 10 && mj.tinged && mj.seat[0].out[0] == id('Z'));
	CHECK(mj.phase == P_CLAIM && !mj_canting());
}

static void test_drawn(void)
{
	hands(quiet, quiet, quiet, quiet);
	out_by(0, id('Y'));
	mj.left = 0;
	CHECK(mj_goon() == 2);
	CHECK(mj.phase == P_OVER && mj.huType == 0 && mj.whoHu == -1);
}

/* 每种牌在牌墙、手牌、副露、牌河里一共 4 张 */
static int conserved(void)
{
	int c[34] = { 0 }, i, k, s;
	Seat *p;

	for (i = 0; i < 136; i++)
		if (mj.wall[i] >= 0)
			c[mj.wall[i]]++;
	for (s = 0; s < 4; s++) {
		p = &mj.seat[s];
		for (i = 0; i < p->n; i++)
			c[p->hand[i]]++;
		if (p->newPai >= 0)
			c[p->newPai]++;
		for (i = 0; i < p->nOut; i++)
			c[p->out[i]]++;
		for (i = 0; i < p->nMeld; i++)
			for (k = 0; k < (p->meld[i].type >= M_GANG ? 4 : 3); k++)
				c[p->meld[i].pai + (p->meld[i].type == M_CHI ? k : 0)]++;
	}
	for (i = 0; i < 34; i++)
		if (c[i] != 4)
			return 0;
	return 1;
}

/* 整局随机打：玩家随机吃碰杠胡过或出牌 */
static void test_rounds(void)
{
	int r, step, ok = 1, ends[3] = { 0 }, o[34], n, codes[] = { 100, 101, 102, 103, 104 };

	for (r = 0; r < 300; r++) {
		deal();
		for (step = 0; mj.phase != P_OVER && step < 1000; step++) {
			if (mj.phase == P_WINDOW) {
				mj.mouse = codes[rand() % 5];
			} else if (mj.phase == P_TURN && mj.active == 0) {
				if (mj_canting() && rand() % 2)
					mj.tingSelect = 1;
				n = mj_cangang(o);
				if (mj.select == 2)
					mj_checkgang(mj_findpos(0, o[0]) < 0 ? 14 : mj_findpos(0, o[0]));
				mj.mouse = mj_canhu() && rand() % 2 ? 103 : n && rand() % 2 ? 102 : 14;
				if (!mj.tinged && rand() % 2)
					mj.mouse = 3 * mj.seat[0].nMeld + rand() % mj.seat[0].n;
			} else {
				mj_goon();
				ok &= conserved();
				continue;
			}
			if (mj_putdown() == 7) {
				mj_caneat(o);
				mj_checkeat(o[0]);
				mj.mouse = 100;
				ok &= mj_putdown() == 3;
			}
			ok &= conserved();
		}
		ok &= mj.phase == P_OVER;
		ends[mj.huType == 0 ? 0 : mj.huType == 1 ? 1 : 2]++;
	}
	CHECK(ok);
	CHECK(ends[1] && ends[2]);
	printf("  300 rounds: %d drawn, %d won on a discard, %d self-drawn\n", ends[0], ends[1], ends[2]);
}

int main(void)
{
	struct { const char *name; void (*fn)(void); } t[] = {
		{ "deal", test_deal }, { "claims", test_claims }, { "hu", test_hu },
		{ "chi choice", test_choice }, { "ting", test_ting }, { "drawn wall", test_drawn },
		{ "tile conservation", test_rounds },
	};
	int i, before;

	srand(1);
	for (i = 0; i < (int)(sizeof t / sizeof t[0]); i++) {
		before = fails;
		t[i].fn();
		printf("%s %s\n", fails == before ? "ok  " : "FAIL", t[i].name);
	}
	return fails != 0;
}
