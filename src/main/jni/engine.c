#include <stdlib.h>
#include <string.h>
#include "engine.h"

Table mj = { .phase = P_OVER, .active = -1, .chuUser = -1, .justOut = -1, .whoHu = -1,
	.selEat = -1, .selGang = -1, .state = -1,
	.seat = { { .newPai = -1 }, { .newPai = -1 }, { .newPai = -1 }, { .newPai = -1 } } };

/* 插入一张暗牌，保持有序 */
static void add(Seat *p, int t)
{
	int i = p->n++;

	for (; i > 0 && p->hand[i - 1] > t; i--)
		p->hand[i] = p->hand[i - 1];
	p->hand[i] = t;
}

static void del(Seat *p, int i)
{
	for (p->n--; i < p->n; i++)
		p->hand[i] = p->hand[i + 1];
}

static int idx(Seat *p, int t)
{
	int i;

	for (i = 0; i < p->n; i++)
		if (p->hand[i] == t)
			return i;
	return -1;
}

static void take(Seat *p, int t, int k)
{
	while (k--)
		del(p, idx(p, t));
}

static void counts(int s, int *c, int withNew)
{
	Seat *p = &mj.seat[s];
	int i;

	memset(c, 0, 34 * sizeof(int));
	for (i = 0; i < p->n; i++)
		c[p->hand[i]]++;
	if (withNew && p->newPai >= 0)
		c[p->newPai]++;
}

/* 全部拆成刻子、顺子 */
static int melds(int *c)
{
	int i = 0, r = 0;

	while (i < 34 && !c[i])
		i++;
	if (i == 34)
		return 1;
	if (c[i] >= 3) {
		c[i] -= 3;
		r = melds(c);
		c[i] += 3;
	}
	if (!r && i < 27 && i % 9 < 7 && c[i + 1] && c[i + 2]) {
		c[i]--; c[i + 1]--; c[i + 2]--;
		r = melds(c);
		c[i]++; c[i + 1]++; c[i + 2]++;
	}
	return r;
}

/* 和牌：四副加一对、七对、十三幺（c 为暗牌 3n+2 张） */
int mj_win(int *c)
{
	int i, r, n = 0, odd = 0, kinds = 0, two = 0;

	for (i = 0; i < 34; i++) {
		n += c[i];
		odd += c[i] & 1;
		if (i >= 27 || i % 9 == 0 || i % 9 == 8) {
			kinds += c[i] > 0;
			two += c[i] == 2;
		}
	}
	if (n == 14 && (!odd || (kinds == 13 && two == 1)))
		return 1;
	for (i = 0; i < 34; i++)
		if (c[i] >= 2) {
			c[i] -= 2;
			r = melds(c);
			c[i] += 2;
			if (r)
				return 1;
		}
	return 0;
}

/* 3n+1 张暗牌听的牌，out 可为 NULL */
static int waits(int *c, int *out)
{
	int k, n = 0;

	for (k = 0; k < 34; k++) {
		if (c[k] == 4)
			continue;
		c[k]++;
		if (mj_win(c)) {
			if (out)
				out[n] = k;
			n++;
		}
		c[k]--;
	}
	return n;
}

int mj_waits(int s, int *out)
{
	int c[34];

	counts(s, c, 0);
	return waits(c, out);
}

/* 向听数：need 为还差的副数，m 副 t 搭 p 将 */
static void scan(int *c, int i, int need, int m, int t, int p, int *best)
{
	int k, v;

	while (i < 34 && !c[i])
		i++;
	if (i == 34) {
		if (m + t > need)
			t = need - m;
		v = 2 * (need - m) - t - p;
		if (v < *best)
			*best = v;
		return;
	}
	if (c[i] >= 3) {
		c[i] -= 3;
		scan(c, i, need, m + 1, t, p, best);
		c[i] += 3;
	}
	if (i < 27 && i % 9 < 7 && c[i + 1] && c[i + 2]) {
		c[i]--; c[i + 1]--; c[i + 2]--;
		scan(c, i, need, m + 1, t, p, best);
		c[i]++; c[i + 1]++; c[i + 2]++;
	}
	if (c[i] >= 2) {
		c[i] -= 2;
		if (!p)
			scan(c, i, need, m, t, 1, best);
		scan(c, i, need, m, t + 1, p, best);
		c[i] += 2;
	}
	for (k = 1; k <= 2; k++)
		if (i < 27 && i % 9 + k < 9 && c[i + k]) {
			c[i]--; c[i + k]--;
			scan(c, i, need, m, t + 1, p, best);
			c[i]++; c[i + k]++;
		}
	k = c[i];
	c[i] = 0;
	scan(c, i + 1, need, m, t, p, best);
	c[i] = k;
}

static int shanten(int *c, int need)
{
	int i, best = 99, pairs = 0, kinds = 0;

	scan(c, 0, need, 0, 0, 0, &best);
	if (need == 4) {
		for (i = 0; i < 34; i++) {
			pairs += c[i] >= 2;
			kinds += c[i] > 0;
		}
		i = 6 - pairs + (kinds < 7 ? 7 - kinds : 0);
		if (i < best)
			best = i;
	}
	return best;
}

/* 从牌墙摸一张：头上顺摸，杠从另一头（倒着一墩一墩）补 */
static int draw_wall(int fromTail)
{
	int p, t;

	if (!mj.left)
		return -1;
	do {
		if (fromTail) {
			p = mj.start - 2 - (mj.tail & ~1) + (mj.tail & 1);
			mj.tail++;
		} else
			p = mj.start + mj.head++;
		p = (p + 272) % 136;
	} while (mj.wall[p] < 0);
	t = mj.wall[p];
	mj.wall[p] = -1;
	mj.left--;
	return t;
}

static void draw(int s, int fromTail)
{
	mj.seat[s].newPai = draw_wall(fromTail);
	mj.seat[s].drew = 1;
	mj.declined = 0;
}

void mj_start(void)
{
	int i;

	memset(mj.seat, 0, sizeof mj.seat);
	for (i = 0; i < 4; i++)
		mj.seat[i].newPai = -1;
	for (i = 0; i < 136; i++) {
		mj.pai[i] = i / 4;
		mj.wall[i] = -1;
	}
	mj.phase = P_NONE;
	mj.active = mj.chuUser = mj.justOut = mj.whoHu = mj.selEat = mj.selGang = -1;
	mj.huType = mj.left = mj.passed = mj.announce = mj.declined = mj.select = 0;
	mj.tingSelect = mj.tinged = 0;
}

void mj_over(void)
{
	mj.phase = P_OVER;
	mj.select = mj.tingSelect = 0;
}

void mj_ruffle(void)
{
	int i, j, t;

	for (i = 135; i > 0; i--) {
		j = rand() % (i + 1);
		t = mj.pai[i];
		mj.pai[i] = mj.pai[j];
		mj.pai[j] = t;
	}
}

void mj_sortmaj(void)
{
	memcpy(mj.wall, mj.pai, sizeof mj.wall);
}

/* 骰子点数（0..10，即 2..12 点）定开牌处；4、4、4、1 张地发，庄家（玩家）多摸一张 */
void mj_setpai(void)
{
	int i, total = mj.sezi + 2;

	mj.start = ((total - 1) % 4 * 34 + 2 * total) % 136;
	mj.head = mj.tail = mj.left = 0;
	for (i = 0; i < 136; i++)
		mj.left += mj.wall[i] >= 0;
	for (i = 0; i < 52; i++)
		add(&mj.seat[i < 48 ? i / 4 % 4 : i - 48], draw_wall(0));
	draw(0, 0);
	mj.phase = P_TURN;
	mj.active = 0;
	mj.announce = 1;
}

static void discard(int s, int pos)
{
	Seat *p = &mj.seat[s];
	int t = p->newPai, i;

	if (pos != 14) {
		i = pos - 3 * p->nMeld;
		t = p->hand[i];
		del(p, i);
		add(p, p->newPai);
	}
	p->newPai = -1;
	p->drew = 0;
	p->out[p->nOut++] = t;
	mj.chuUser = s;
	mj.justOut = t;
	mj.phase = P_CLAIM;
	mj.passed = mj.select = mj.announce = 0;
}

/* 被吃碰杠胡的牌离开打牌人的牌河 */
static int grab(void)
{
	mj.seat[mj.chuUser].nOut--;
	return mj.justOut;
}

/* 吃（a b 为手里配的两张）、碰、明杠刚打出的牌 */
static void claim(int s, int type, int a, int b)
{
	Seat *p = &mj.seat[s];
	Meld *m = &p->meld[p->nMeld++];
	int t = grab();

	m->type = type;
	m->pai = t;
	if (type == M_CHI) {
		take(p, a, 1);
		take(p, b, 1);
		if (a < t)
			m->pai = a;
	} else
		take(p, t, type == M_GANG ? 3 : 2);
	if (type == M_GANG) {
		p->gangScore++;
		draw(s, 1);
	} else {
		p->newPai = p->hand[--p->n];
		p->drew = 0;
	}
	mj.phase = P_TURN;
	mj.active = s;
	mj.select = 0;
}

static void hu(int s, int type)
{
	if (type == 1)
		mj.seat[s].newPai = grab();
	mj.whoHu = s;
	mj.huType = type;
	mj.active = s;
	mj.phase = P_OVER;
	mj.select = 0;
}

/* 能吃的搭子，成对给出手里两张的牌 */
static int eat_opts(int s, int *o)
{
	int c[34], t = mj.justOut, k, a, b, n = 0;

	if (s != (mj.chuUser + 1) % 4 || t >= 27)
		return 0;
	counts(s, c, 0);
	for (k = t - 2; k <= t; k++) {
		if (k < 0 || k / 9 != t / 9 || k % 9 > 6)
			continue;
		a = k == t ? k + 1 : k;
		b = k + 2 == t ? k + 1 : k + 2;
		if (c[a] && c[b]) {
			o[n++] = a;
			o[n++] = b;
		}
	}
	return n;
}

/* 能杠的牌：等按钮时为明杠，自己摸牌后为暗杠、加杠 */
static int gang_opts(int s, int *out)
{
	Seat *p = &mj.seat[s];
	int c[34], k, n = 0;

	if (!mj.left)
		return 0;
	if (mj.phase == P_WINDOW) {
		counts(0, c, 0);
		if (c[mj.justOut] == 3)
			out[n++] = mj.justOut;
		return n;
	}
	if (mj.phase != P_TURN || mj.active != s || p->newPai < 0 || !p->drew || mj.declined)
		return 0;
	counts(s, c, 1);
	for (k = 0; k < 34; k++)
		if (c[k] == 4)
			out[n++] = k;
	for (k = 0; k < p->nMeld; k++)
		if (p->meld[k].type == M_PENG && c[p->meld[k].pai])
			out[n++] = p->meld[k].pai;
	return n;
}

static void do_gang(int s, int k)
{
	Seat *p = &mj.seat[s];
	int i;

	add(p, p->newPai);
	for (i = 0; i < p->nMeld; i++)
		if (p->meld[i].type == M_PENG && p->meld[i].pai == k)
			break;
	if (i < p->nMeld) {
		p->meld[i].type = M_GANG;
		take(p, k, 1);
	} else {
		p->meld[i].type = M_ANGANG;
		p->meld[i].pai = k;
		p->nMeld++;
		take(p, k, 4);
	}
	p->gangScore++;
	draw(s, 1);
	mj.select = 0;
}

/* 打哪张牌：留下的牌向听数最小，同样时打最孤立的 */
static int ai_pick(int s)
{
	int c[34], k, d, sh, u, best = -1, bs = 99, bu = 99;

	counts(s, c, 1);
	for (k = 0; k < 34; k++) {
		if (!c[k])
			continue;
		c[k]--;
		sh = shanten(c, 4 - mj.seat[s].nMeld);
		u = 3 * c[k];
		for (d = -2; d <= 2; d++)
			if (d && k < 27 && k % 9 + d >= 0 && k % 9 + d < 9 && c[k + d])
				u += 3 - (d < 0 ? -d : d);
		c[k]++;
		if (sh < bs || (sh == bs && u < bu)) {
			best = k;
			bs = sh;
			bu = u;
		}
	}
	return best;
}

/* 电脑吃：成了顺子、向听数变小才吃 */
static int ai_chi(int s)
{
	int c[34], o[6], n = eat_opts(s, o), i, v, best = -1, need = 4 - mj.seat[s].nMeld, cur;

	if (!n)
		return 0;
	counts(s, c, 0);
	cur = shanten(c, need);
	for (i = 0; i < n; i += 2) {
		c[o[i]]--; c[o[i + 1]]--;
		v = shanten(c, need - 1);
		c[o[i]]++; c[o[i + 1]]++;
		if (v < cur) {
			cur = v;
			best = i;
		}
	}
	if (best < 0)
		return 0;
	claim(s, M_CHI, o[best], o[best + 1]);
	return 1;
}

static int ai_turn(int s)
{
	Seat *p = &mj.seat[s];
	int c[34], o[34], k;

	counts(s, c, 1);
	if (p->drew && mj_win(c)) {
		hu(s, 2);
		return 3;
	}
	if (gang_opts(s, o)) {
		do_gang(s, o[0]);
		return 7;
	}
	k = ai_pick(s);
	discard(s, p->newPai == k ? 14 : 3 * p->nMeld + idx(p, k));
	return 5;
}

static int window(void)
{
	mj.phase = P_WINDOW;
	mj.active = 0;
	mj.select = 0;
	return 1;
}

/* 刚打出的牌：按出牌顺序先胡，再碰杠，再下家吃；都没有就下家摸牌 */
static int resolve(void)
{
	int d = mj.chuUser, t = mj.justOut, k, s, c[34], o[6];

	for (k = 1; k < 4; k++) {
		s = (d + k) % 4;
		counts(s, c, 0);
		c[t]++;
		if (mj_win(c) && (s || !mj.passed)) {
			if (!s)
				return window();
			hu(s, 1);
			return 6;
		}
	}
	for (k = 1; k < 4; k++) {
		s = (d + k) % 4;
		counts(s, c, 0);
		if (c[t] < 2 || (!s && mj.passed))
			continue;
		if (!s)
			return window();
		if (c[t] == 3 && mj.left) {
			claim(s, M_GANG, t, t);
			return 4;
		}
		claim(s, M_PENG, t, t);
		return 8;
	}
	s = (d + 1) % 4;
	if (!s) {
		if (!mj.passed && eat_opts(0, o))
			return window();
	} else if (ai_chi(s))
		return 9;
	if (!mj.left) {
		mj.phase = P_OVER;
		return 2;
	}
	mj.active = s;
	mj.phase = P_TURN;
	draw(s, 0);
	return s ? 10 : 20;
}

int mj_goon(void)
{
	if (mj.phase == P_CLAIM)
		return resolve();
	if (mj.phase != P_TURN)
		return -1;
	if (mj.active)
		return ai_turn(mj.active);
	if (!mj.announce)
		return -1;
	mj.announce = 0;
	return 20;
}

static int own_turn(void)
{
	return mj.phase == P_TURN && mj.active == 0 && mj.seat[0].newPai >= 0;
}

int mj_canhu(void)
{
	int c[34];

	if (mj.phase == P_WINDOW) {
		counts(0, c, 0);
		c[mj.justOut]++;
		return mj_win(c);
	}
	if (!own_turn() || !mj.seat[0].drew || mj.declined)
		return 0;
	counts(0, c, 1);
	return mj_win(c);
}

int mj_canpeng(void)
{
	int c[34];

	counts(0, c, 0);
	return mj.phase == P_WINDOW && c[mj.justOut] >= 2;
}

int mj_canchi(void)
{
	int o[6];

	return mj.phase == P_WINDOW && eat_opts(0, o);
}

int mj_cangang(int *out)
{
	return gang_opts(0, out);
}

int mj_findpos(int s, int tile)
{
	int i = idx(&mj.seat[s], tile);

	return i < 0 ? -1 : 3 * mj.seat[s].nMeld + i;
}

/* 吃的选择：成对的手牌位置 */
int mj_caneat(int *out)
{
	int i, n;

	if (mj.phase != P_WINDOW)
		return 0;
	n = eat_opts(0, out);
	for (i = 0; i < n; i++)
		out[i] = mj_findpos(0, out[i]);
	return n;
}

void mj_checkeat(int pos)
{
	int o[6], n = mj_caneat(o), i;

	for (i = 0; i < n; i++)
		if (o[i] == pos) {
			mj.selEat = mj.seat[0].hand[o[i & ~1] - 3 * mj.seat[0].nMeld];
			return;
		}
}

void mj_checkgang(int pos)
{
	Seat *p = &mj.seat[0];
	int o[34], n = gang_opts(0, o), i, t = -1;

	if (pos == 14)
		t = p->newPai;
	else if (pos >= 3 * p->nMeld && pos < 13)
		t = p->hand[pos - 3 * p->nMeld];
	for (i = 0; i < n; i++)
		if (o[i] == t)
			mj.selGang = t;
}

/* 打出 pos 那张后是否听牌 */
static int ting_after(int pos)
{
	Seat *p = &mj.seat[0];
	int c[34];

	counts(0, c, 1);
	c[pos == 14 ? p->newPai : p->hand[pos - 3 * p->nMeld]]--;
	return waits(c, NULL) > 0;
}

int mj_tinglist(int *out)
{
	int i, n = 0, m = 3 * mj.seat[0].nMeld;

	if (!own_turn())
		return 0;
	for (i = 0; i < mj.seat[0].n; i++)
		if (ting_after(m + i))
			out[n++] = m + i;
	if (ting_after(14))
		out[n++] = 14;
	return n;
}

int mj_canting(void)
{
	int o[14];

	return !mj.tinged && mj_tinglist(o) > 0;
}

/* 玩家点了 mj.mouse：0-12、14 为手牌位置，100 吃 101 碰 102 杠 103 胡 104 过 */
int mj_putdown(void)
{
	Seat *p = &mj.seat[0];
	int m = mj.mouse, o[34], n, i;

	if (mj.phase == P_WINDOW) {
		switch (m) {
		case 100:
			n = eat_opts(0, o);
			for (i = 0; mj.select && i < n; i += 2)
				if (o[i] == mj.selEat) {
					claim(0, M_CHI, o[i], o[i + 1]);
					return 3;
				}
			if (mj.select || !n)
				return 0;
			if (n == 2) {
				claim(0, M_CHI, o[0], o[1]);
				return 3;
			}
			mj.select = 1;
			mj.selEat = -1;
			return 7;
		case 101:
			if (!mj_canpeng())
				return 0;
			claim(0, M_PENG, 0, 0);
			return 5;
		case 102:
			if (!gang_opts(0, o))
				return 0;
			claim(0, M_GANG, 0, 0);
			return 2;
		case 103:
			if (!mj_canhu())
				return 0;
			hu(0, 1);
			return 4;
		case 104:
			mj.passed = 1;
			mj.phase = P_CLAIM;
			mj.active = mj.chuUser;
			mj.select = 0;
			return 6;
		}
		return 0;
	}
	if (!own_turn())
		return 0;
	switch (m) {
	case 102:
		n = gang_opts(0, o);
		for (i = 0; mj.select && i < n; i++)
			if (o[i] == mj.selGang) {
				do_gang(0, o[i]);
				return 2;
			}
		if (mj.select || !n)
			return 0;
		if (n == 1) {
			do_gang(0, o[0]);
			return 2;
		}
		mj.select = 2;
		mj.selGang = -1;
		return 8;
	case 103:
		if (!mj_canhu())
			return 0;
		hu(0, 2);
		return 4;
	case 104:
		if (!mj_canhu() && !gang_opts(0, o))
			return 0;
		mj.declined = 1;
		mj.select = 0;
		return 6;
	}
	if (m != 14 && (m < 3 * p->nMeld || m > 12 || mj.tinged))
		return 0;
	if (mj.tingSelect) {
		mj.tingSelect = 0;
		if (!ting_after(m))
			return 9;
		mj.tinged = 1;
		discard(0, m);
		return 10;
	}
	discard(0, m);
	return 1;
}

/* 手牌 13 格：先是副露（每副三格），后是暗牌 */
int mj_hand(int s, int *out)
{
	Seat *p = &mj.seat[s];
	int i, k, n = 0;

	for (i = 0; i < p->nMeld; i++)
		for (k = 0; k < 3; k++)
			out[n++] = p->meld[i].pai + (p->meld[i].type == M_CHI ? k : 0);
	for (i = 0; i < p->n; i++)
		out[n++] = p->hand[i];
	return n;
}

/* 某类副露的个数，out 得到每副首格的位置 */
int mj_melds(int s, int type, int *out)
{
	int i, n = 0;

	for (i = 0; i < mj.seat[s].nMeld; i++)
		if (mj.seat[s].meld[i].type == type)
			out[n++] = 3 * i;
	return n;
}

void mj_gangpai(int s, int *out)
{
	int i, t;

	for (i = 0; i < 4; i++) {
		t = i < mj.seat[s].nMeld ? mj.seat[s].meld[i].type : 0;
		out[i] = t == M_GANG ? 1 : t == M_ANGANG ? 2 : 0;
	}
}
