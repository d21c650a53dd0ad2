/*
 * 麻将桌的核心：牌墙、发牌、轮转、三个电脑座位、吃碰杠胡、听牌。纯 C，无 JNI，一张桌子的全局状态。
 * 牌 0-33：0-8 万，9-17 条，18-26 筒，27-30 东南西北，31-33 中发白。座位 0 玩家，1 下家，2 对家，3 上家。
 */
#ifndef MJ_ENGINE_H
#define MJ_ENGINE_H

/* 局面阶段 */
#define P_NONE   0	/* Start 之后、发牌之前 */
#define P_TURN   1	/* active 手里多一张，该他出牌 */
#define P_CLAIM  2	/* 刚有人出牌，待定有无吃碰杠胡 */
#define P_WINDOW 3	/* 玩家可吃碰杠胡，等按钮 */
#define P_OVER   4	/* 一局结束 */

/* 副露类型 */
#define M_PENG   1
#define M_CHI    2
#define M_GANG   3	/* 明杠 */
#define M_ANGANG 4	/* 暗杠 */

typedef struct {
	int type, pai;		/* pai：首张牌 */
} Meld;

typedef struct {
	int hand[14], n;	/* 暗牌，已排序，n 张（13-3*nMeld） */
	int newPai;		/* 新摸的（或吃碰后多出的）一张，-1 无 */
	Meld meld[4];
	int nMeld;
	int out[136], nOut;	/* 打出的牌 */
	int drew;		/* 这张是摸来的：可自摸、可暗杠加杠 */
	int gangScore;
} Seat;

typedef struct {
	int pai[136];		/* 洗好的牌 */
	int wall[136];		/* 牌墙，-1 已摸走 */
	int sezi, start, head, tail, left;
	Seat seat[4];
	int phase, active, chuUser, justOut, whoHu, huType;
	int passed;		/* 玩家已放弃这张牌 */
	int announce;		/* 发牌后第一步报 20 */
	int declined;		/* 玩家本轮不胡不杠 */
	int select, selEat, selGang;	/* select：0 无，1 选吃，2 选杠 */
	int tingSelect, tinged;
	int mouse, first, state;
} Table;

extern Table mj;

void mj_start(void);
void mj_over(void);
void mj_ruffle(void);
void mj_sortmaj(void);
void mj_setpai(void);
int mj_goon(void);
int mj_putdown(void);
int mj_win(int *c);
int mj_hand(int s, int *out);
int mj_melds(int s, int type, int *out);
void mj_gangpai(int s, int *out);
int mj_findpos(int s, int tile);
int mj_caneat(int *out);
int mj_cangang(int *out);
void mj_checkeat(int pos);
void mj_checkgang(int pos);
int mj_canhu(void);
int mj_canpeng(void);
int mj_canchi(void);
int mj_tinglist(int *out);
int mj_canting(void);
int mj_waits(int s, int *out);

#endif
