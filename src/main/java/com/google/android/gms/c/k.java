/*
 * Applies a fixed, straight-line sequence of AND, OR, XOR and AND-NOT steps to the fields of the
 * object that k holds, with no branches or loops. Each of these operators works on every bit
 * position separately, so a bit of any result depends only on the same bit of the fields it reads.
 * Many fields act as scratch: they are written, read a few times and then overwritten with an
 * unrelated value. Others are updated by XORing a freshly mixed value into their old content, and
 * later steps read that updated content. Because values flow from statement to statement this way,
 * the order of the statements fixes the result, and moving or merging statements changes it.
 */
package com.google.android.gms.c;

/**
 * Bitwise mixing step that updates the shared fields of {@link d} in place.
 * The byte array arguments of {@link #b(byte[], byte[])} are not read.
 */
final class k implements e {
  /**
   * Assigned only by the private constructor and never reassigned, so every write in b goes to the
   * one object passed in. Any other holder of that reference sees the changes.
   */
  private d boD;

  /**
   * Stores the reference without checking it; if it is null, the first field access in b throws
   * NullPointerException.
   */
  private k(d state) {
    boD = state;
  }

  // Entry point used by other classes of this package; the byte argument only selects this constructor.
  k(d state, byte unused) {
    // Delegating keeps the single assignment of boD inside the private constructor.
    this(state);
  }

  /**
   * Returns nothing, so the new field values are the whole outcome. Because the arrays are never
   * dereferenced, null arrays cause no exception.
   */
  @Override
  public final void b(byte[] messageBlock, byte[] keySchedule) {
    // bnd serves as scratch. Its value is read once by the next statement and then replaced two
    // statements later, so the order of these three lines matters. One bit traced: bls=1 and blI=0
    // give 1, and every other pair gives 0.
    boD.bnd = boD.bls & ~boD.blI;
    boD.bnI = boD.bnd ^ boD.bnI;
    boD.bnd = boD.blQ | boD.blI;
    boD.bnd = boD.bmO ^ boD.bnd;
    boD.bmz = boD.blI ^ boD.bls;
    boD.bnA = boD.bmz ^ boD.blQ;
    boD.bmo = boD.bmz & ~boD.blQ;
    boD.bny = boD.blI & boD.bls;
    // These two steps on bnz reduce to bny & blQ. Where blQ is 1, the AND-NOT gives 0 and the XOR
    // restores bny. Where blQ is 0, the AND-NOT copies bny and the XOR cancels it. Example: bny=1,
    // blQ=0 gives 1 and then 0.
    boD.bnz = boD.bny & ~boD.blQ;
    boD.bnz = boD.bny ^ boD.bnz;
    boD.bnS = boD.blQ | boD.bny;
    boD.bnS = boD.bmO ^ boD.bnS;
    // Starts from the same OR that bnS took before its XOR with bmO. bmX keeps the plain OR until
    // blA is mixed in further down.
    boD.bmX = boD.blQ | boD.bny;
    boD.bmP = boD.bls & ~boD.bny;
    boD.bme = boD.blQ | boD.bmP;
    boD.bme = boD.bmO ^ boD.bme;
    boD.bnX = boD.bny & ~boD.blQ;
    boD.bnX = boD.blI ^ boD.bnX;
    boD.bno = boD.bny & ~boD.blQ;
    boD.bno = boD.bls ^ boD.bno;
    // No earlier statement of b writes bmt or bmj, so these reads see the values the fields held
    // when b was entered.
    boD.bmt = boD.bmt & ~boD.blx;
    boD.bmt = boD.bmK ^ boD.bmt;
    boD.bmj = boD.blx | boD.bmj;
    boD.bmj = boD.bmL ^ boD.bmj;
    boD.bmj = boD.blN & ~boD.bmj;
    boD.bmj = boD.bmt ^ boD.bmj;
    // bkW accumulates. XOR with the mixed bmj flips only the bits where bmj is 1: for example,
    // bkW=1010 and bmj=0110 give 1100. Many later steps read this new bkW, and it is XORed once
    // more near the end of the method.
    boD.bkW = boD.bmj ^ boD.bkW;
    boD.bmj = boD.blp & boD.blx;
    boD.bmj = boD.bkR ^ boD.bmj;
    // This chain leaves bns, bmk and bmw as running XORs, so blo ends up as its old value XORed
    // with the new bmj and the old bns, bmk and bmw. Single bits bmj=1, bns=0, bmk=1, bmw=0, blo=0
    // give bns=1, bmk=0, bmw=0, blo=0.
    boD.bns = boD.bmj ^ boD.bns;
    boD.bmk = boD.bns ^ boD.bmk;
    boD.bmw = boD.bmk ^ boD.bmw;
    boD.blo = boD.bmw ^ boD.blo;
    boD.bmw = boD.blg & ~boD.blo;
    boD.bmk = boD.blo | boD.blg;
    // bmk and bns both take blo | blg. The XOR with blg then turns bns into blo & ~blg: where blg
    // is 1 the OR is 1 and the XOR clears it, and where blg is 0 the bit is just blo.
    boD.bns = boD.blo | boD.blg;
    boD.bns = boD.blg ^ boD.bns;
    boD.bns = boD.blw & ~boD.bns;
    boD.bns = boD.bns & ~boD.bkY;
    boD.bmR = boD.blo | boD.bmR;
    boD.bnc = boD.bnc & ~boD.blx;
    boD.bnc = boD.bnO ^ boD.bnc;
    boD.bnr = boD.bnc ^ boD.bnr;
    boD.blU = boD.bnr ^ boD.blU;
    // The old bnr has just been folded into blU. From here bnr holds blU & blE, and every later
    // read of bnr in this block sees that new value.
    boD.bnr = boD.blU & boD.blE;
    boD.bnG = boD.bnr ^ boD.bnG;
    boD.bnG = boD.bnG | boD.bkS;
    boD.bnG = boD.blU ^ boD.bnG;
    boD.bnc = boD.blw & boD.bnr;
    boD.bnc = boD.bnr ^ boD.bnc;
    boD.bmN = boD.bnc ^ boD.bmN;
    boD.bmN = boD.blo | boD.bmN;
    // bnO and bmj both start from blw & ~bnc. bmj is narrowed by bkS at once, while bnO waits to
    // be XORed with bmd.
    boD.bnc = boD.blE & ~boD.bnr;
    boD.bnO = boD.blw & ~boD.bnc;
    boD.bmj = boD.blw & ~boD.bnc;
    boD.bmj = boD.bkS & ~boD.bmj;
    boD.bmt = boD.bnc ^ boD.blw;
    // These two steps give bmL = blw & blE & ~blU. bmK then keeps the bkS bits outside that set.
    boD.bmL = boD.blE & ~boD.blU;
    boD.bmL = boD.blw & boD.bmL;
    boD.bmK = boD.bkS & ~boD.bmL;
    boD.bne = boD.blU ^ boD.bne;
    boD.bml = boD.bne | boD.bkS;
    boD.bml = boD.blo | boD.bml;
    boD.bml = boD.bne ^ boD.bml;
    boD.bml = boD.blM | boD.bml;
    boD.bne = boD.blw & boD.blU;
    boD.blT = boD.bne & ~boD.bkS;
    boD.bnj = boD.blU & ~boD.blE;
    boD.bnN = boD.bnj ^ boD.bnN;
    boD.bnj = boD.bkS & boD.bnN;
    boD.bnj = boD.blo | boD.bnj;
    boD.bnx = boD.blU | boD.blE;
    boD.bmd = boD.bnx ^ boD.bmd;
    boD.bmj = boD.bmd ^ boD.bmj;
    boD.bmN = boD.bmj ^ boD.bmN;
    boD.bmK = boD.bnx ^ boD.bmK;
    boD.bmK = boD.bmK & ~boD.blo;
    boD.bmj = boD.bkS & ~boD.blU;
    // bmd is the XOR of blU and blE. It is read by several of the following combinations, so blU
    // and blE must not change before those reads.
    boD.bmd = boD.blU ^ boD.blE;
    boD.bms = boD.blw & boD.bmd;
    boD.bms = boD.bnc ^ boD.bms;
    boD.bms = boD.bkS & ~boD.bms;
    boD.bms = boD.bne ^ boD.bms;
    boD.bms = boD.bms & ~boD.blo;
    boD.bms = boD.blT ^ boD.bms;
    boD.bms = boD.blM | boD.bms;
    boD.bms = boD.bmN ^ boD.bms;
    // bmQ absorbs the final bms. bms folds in bmN, which already carries bmd, bmj and bnc, so this
    // line must stay after all of those steps.
    boD.bmQ = boD.bms ^ boD.bmQ;
    boD.bnC = boD.bmd ^ boD.bnC;
    boD.bnC = boD.bnC ^ boD.bkS;
    boD.bnO = boD.bmd ^ boD.bnO;
    boD.bnO = boD.bnO & ~boD.bkS;
    boD.bnO = boD.bmt ^ boD.bnO;
    boD.bmR = boD.bnO ^ boD.bmR;
    boD.bnO = boD.bkS & boD.bmd;
    boD.bnO = boD.bmt ^ boD.bnO;
    boD.bmK = boD.bnO ^ boD.bmK;
    boD.bnO = boD.blw & boD.bmd;
    boD.bnO = boD.bnr ^ boD.bnO;
    boD.bnO = boD.bnO | boD.bkS;
    boD.bnO = boD.bnN ^ boD.bnO;
    boD.bnj = boD.bnO ^ boD.bnj;
    boD.bnj = boD.bnj & ~boD.blM;
    boD.bnj = boD.bmR ^ boD.bnj;
    boD.bkP = boD.bnj ^ boD.bkP;
    boD.bnj = boD.blw & ~boD.bmd;
    boD.bnj = boD.bnx ^ boD.bnj;
    boD.bnj = boD.bnj | boD.bkS;
    boD.bnj = boD.bmL ^ boD.bnj;
    boD.bnj = boD.bnj & ~boD.blo;
    boD.bnj = boD.bnC ^ boD.bnj;
    boD.bml = boD.bnj ^ boD.bml;
    boD.bld = boD.bml ^ boD.bld;
    boD.bnD = boD.bmd ^ boD.bnD;
    boD.bmj = boD.bnD ^ boD.bmj;
    boD.bmj = boD.blo | boD.bmj;
    boD.bmj = boD.bnG ^ boD.bmj;
    boD.bmj = boD.bmj | boD.blM;
    boD.bmj = boD.bmK ^ boD.bmj;
    boD.blz = boD.bmj ^ boD.blz;
    // bmj is reused as scratch right after its value went into blz. From here it holds bkV | blz
    // until blW is XORed into it much later.
    boD.bmj = boD.bkV | boD.blz;
    boD.blW = boD.bnp | boD.blW;
    boD.blW = boD.blh ^ boD.blW;
    boD.blL = boD.blW ^ boD.blL;
    // bmh, bnJ, bnq and bmE below each combine their old value with blL, which was just updated.
    // Running these before the update of blL would mix in the previous blL.
    boD.bmh = boD.bmh & boD.blL;
    boD.bmh = boD.bni ^ boD.bmh;
    boD.bnJ = boD.blL & ~boD.bnJ;
    boD.bnJ = boD.bnh ^ boD.bnJ;
    boD.bnJ = boD.bnJ & ~boD.bmx;
    boD.bnq = boD.blL & ~boD.bnq;
    boD.bnq = boD.bnM ^ boD.bnq;
    boD.bmE = boD.blL & ~boD.bmE;
    boD.bmE = boD.bmZ ^ boD.bmE;
    boD.bmE = boD.bmx | boD.bmE;
    boD.bmE = boD.bmh ^ boD.bmE;
    // blA is updated here, and the statements up to the next update of blA all read this value.
    boD.blA = boD.bmE ^ boD.blA;
    boD.bmE = boD.blA | boD.bmO;
    boD.bmE = boD.bnQ ^ boD.bmE;
    boD.bmE = boD.bkW & ~boD.bmE;
    // bnA still holds bmz ^ blQ from the start of the method. Now blA is folded in, and later
    // steps XOR more into it.
    boD.bnA = boD.bnA ^ boD.blA;
    boD.bnQ = boD.blA & ~boD.bnF;
    boD.bnQ = boD.bnz ^ boD.bnQ;
    boD.bmh = boD.bnQ & boD.bkW;
    boD.bmh = boD.bnQ ^ boD.bmh;
    boD.bmh = boD.blY & ~boD.bmh;
    boD.bmX = boD.blA | boD.bmX;
    boD.bmX = boD.bmo ^ boD.bmX;
    boD.bmX = boD.bkW & boD.bmX;
    boD.bnS = boD.bnS & ~boD.blA;
    boD.bnS = boD.bmA ^ boD.bnS;
    boD.bnS = boD.bkW & ~boD.bnS;
    boD.bnd = boD.blA & ~boD.bnd;
    boD.bnd = boD.bnF ^ boD.bnd;
    boD.bnS = boD.bnd ^ boD.bnS;
    boD.bnR = boD.bnR & ~boD.blA;
    boD.bnR = boD.blQ ^ boD.bnR;
    boD.bmE = boD.bnR ^ boD.bmE;
    boD.bmE = boD.blY & boD.bmE;
    boD.bnz = boD.bnz & ~boD.blA;
    boD.bnz = boD.bny ^ boD.bnz;
    boD.bnz = boD.bkW & ~boD.bnz;
    boD.bnz = boD.bnA ^ boD.bnz;
    boD.bmE = boD.bnz ^ boD.bmE;
    boD.bkR = boD.bmE ^ boD.bkR;
    boD.bmE = boD.bnu | boD.bkR;
    boD.bnz = boD.bnu | boD.bkR;
    boD.bnA = boD.bnu & ~boD.bkR;
    boD.bnR = boD.bnu | boD.bkR;
    boD.bnd = boD.bkR | boD.bnu;
    // bmE, bnz and bnR all take bnu | bkR here and then diverge through separate updates. bnd,
    // after XOR with bnu, becomes bkR & ~bnu. Example: bkR=1, bnu=1 makes the OR 1 and the XOR 0.
    boD.bnd = boD.bnu ^ boD.bnd;
    boD.bmO = boD.blA | boD.bmO;
    boD.bmO = boD.bnI ^ boD.bmO;
    boD.bme = boD.blA | boD.bme;
    boD.bme = boD.bnF ^ boD.bme;
    boD.bmX = boD.bme ^ boD.bmX;
    boD.bme = boD.blk & ~boD.blA;
    boD.bnF = boD.bnF & ~boD.blA;
    boD.bnF = boD.bnX ^ boD.bnF;
    boD.bnX = boD.blA | boD.bkU;
    // bnI and bmA must read bnX while it still holds blA | bkU. The AND-NOT that follows strips
    // bkU and leaves blA & ~bkU, so swapping these lines changes both reads.
    boD.bnI = boD.blk & boD.bnX;
    boD.bmA = boD.blk & boD.bnX;
    boD.bnX = boD.bnX & ~boD.bkU;
    boD.bnI = boD.bnX ^ boD.bnI;
    boD.bnI = boD.bls & ~boD.bnI;
    boD.bnX = boD.blk & ~boD.blA;
    boD.bnQ = boD.blk & boD.blA;
    boD.bmZ = boD.bkU & ~boD.blA;
    boD.bmA = boD.bmZ ^ boD.bmA;
    boD.bmM = boD.bmA ^ boD.bmM;
    boD.bmM = boD.bmv & boD.bmM;
    boD.bmZ = boD.blk & boD.bmZ;
    boD.bmZ = boD.bkU ^ boD.bmZ;
    boD.bmA = boD.blA & boD.bkU;
    boD.bnQ = boD.bmA ^ boD.bnQ;
    boD.bnQ = boD.bls & ~boD.bnQ;
    boD.bnQ = boD.bmZ ^ boD.bnQ;
    boD.bnM = boD.blk & boD.bmA;
    boD.bnM = boD.bls & ~boD.bnM;
    boD.bnM = boD.bnf ^ boD.bnM;
    boD.bmM = boD.bnM ^ boD.bmM;
    // bnM is taken from bmM with OR before bmM itself is narrowed by AND. Reversing the two lines
    // would make bnM read the narrowed value.
    boD.bnM = boD.bmM | boD.bng;
    boD.bmM = boD.bng & boD.bmM;
    boD.bnf = boD.blk & ~boD.bmA;
    boD.bnf = boD.bls & ~boD.bnf;
    boD.bnh = boD.blk & ~boD.bmA;
    boD.bnh = boD.blA ^ boD.bnh;
    boD.bmH = boD.bnh ^ boD.bmH;
    boD.bmH = boD.bmv & ~boD.bmH;
    boD.bnX = boD.bmA ^ boD.bnX;
    boD.bnh = boD.bls & boD.bnX;
    boD.bnh = boD.bmZ ^ boD.bnh;
    boD.bnh = boD.bmv & ~boD.bnh;
    boD.bnX = boD.bls & boD.bnX;
    boD.bmA = boD.bkU & ~boD.bmA;
    boD.bme = boD.bmA ^ boD.bme;
    boD.bnX = boD.bme ^ boD.bnX;
    boD.bnX = boD.bmv & ~boD.bnX;
    boD.bnX = boD.bnQ ^ boD.bnX;
    boD.bmA = boD.blk & ~boD.bmA;
    boD.bmA = boD.blA ^ boD.bmA;
    boD.bnI = boD.bmA ^ boD.bnI;
    boD.bmH = boD.bnI ^ boD.bmH;
    boD.bnI = boD.bmH | boD.bng;
    boD.bnI = boD.bnX ^ boD.bnI;
    boD.bnI = boD.bnI ^ boD.blL;
    boD.bnR = boD.bnI & ~boD.bnR;
    boD.bmH = boD.bng & boD.bmH;
    boD.bmH = boD.bnX ^ boD.bmH;
    // blx accumulates the mixed bmH. bmH is reused at once for bnd & ~blx, which must see the new
    // blx.
    boD.blx = boD.bmH ^ boD.blx;
    boD.bmH = boD.bnd & ~boD.blx;
    boD.bnf = boD.bmA ^ boD.bnf;
    boD.bnh = boD.bnf ^ boD.bnh;
    boD.bmM = boD.bnh ^ boD.bmM;
    boD.blP = boD.bmM ^ boD.blP;
    boD.bnM = boD.bnh ^ boD.bnM;
    boD.blZ = boD.bnM ^ boD.blZ;
    boD.bnM = boD.blZ & ~boD.bkP;
    // Together with the line above, this gives bnM = bkP | blZ. Where bkP is 0, the bit is just
    // blZ. Where bkP is 1, the AND-NOT gives 0 and the XOR yields 1.
    boD.bnM = boD.bkP ^ boD.bnM;
    boD.bnh = boD.blZ & boD.bkP;
    boD.bmz = boD.blA | boD.bmz;
    boD.bmz = boD.bno ^ boD.bmz;
    boD.bmz = boD.bkW & ~boD.bmz;
    boD.bmz = boD.bnF ^ boD.bmz;
    boD.bmh = boD.bmz ^ boD.bmh;
    boD.bll = boD.bmh ^ boD.bll;
    boD.bmJ = boD.blA | boD.bmJ;
    boD.bmJ = boD.bmo ^ boD.bmJ;
    boD.bmJ = boD.bkW & ~boD.bmJ;
    boD.bmJ = boD.bmP ^ boD.bmJ;
    boD.bmJ = boD.blY & ~boD.bmJ;
    boD.bmJ = boD.bmX ^ boD.bmJ;
    boD.bkT = boD.bmJ ^ boD.bkT;
    boD.bmJ = boD.bkT & boD.blj;
    // These lines derive the basic combinations of the updated bkT and blj. bmX reduces to blj &
    // ~bkT, and bmM below reduces to bkT & ~blj. Example: bkT=1, blj=0 gives bmJ=0, bmX=0, bmP=1,
    // bnF=1, bno=1, bmM=1.
    boD.bmX = boD.blj & ~boD.bmJ;
    boD.bmP = boD.bkT & ~boD.blj;
    boD.bmo = boD.bmP & ~boD.blz;
    boD.bmh = boD.blj & ~boD.bkT;
    boD.bmz = boD.blz & boD.bmh;
    boD.bnF = boD.bkT ^ boD.blj;
    boD.bno = boD.blj | boD.bkT;
    boD.bmM = boD.bno & ~boD.blj;

    boD.bny = boD.blA | boD.bny;
    boD.bny = boD.bmY ^ boD.bny;
    boD.bny = boD.bny & boD.bkW;
    boD.bny = boD.bmO ^ boD.bny;
    boD.bny = boD.bny & boD.blY;
    boD.bny = boD.bnS ^ boD.bny;
    boD.blf = boD.bny ^ boD.blf;
    boD.bmS = boD.blL & ~boD.bmS;
    boD.bmS = boD.blc ^ boD.bmS;
    boD.bmS = boD.bmx | boD.bmS;
    boD.bmW = boD.blL & boD.bmW;
    boD.bmW = boD.bmV ^ boD.bmW;
    boD.bnJ = boD.bmW ^ boD.bnJ;
    boD.ble = boD.bnJ ^ boD.ble;
    // bnJ holds ble ^ blC, with ble just updated. bmi then accumulates a combination of it with
    // blu and bnK.
    boD.bnJ = boD.ble ^ boD.blC;
    boD.bmW = boD.bnJ & boD.blu;
    boD.bmW = boD.bnK ^ boD.bmW;
    boD.bmi = boD.bmW ^ boD.bmi;
    boD.bmW = boD.ble & ~boD.blY;
    // Since bmW is ble & ~blY, this OR equals blY | ble. The two lines after it give bmV = bmW &
    // blC.
    boD.bnK = boD.blY | boD.bmW;
    boD.bnK = boD.bnK & ~boD.blC;
    boD.bmV = boD.bmW & ~boD.blC;
    boD.bmV = boD.bmW ^ boD.bmV;
    boD.bmV = boD.bmV & boD.blu;
    boD.blc = boD.bmW ^ boD.blC;
    boD.blc = boD.blu & boD.blc;
    boD.bmW = boD.blC | boD.bmW;
    boD.bny = boD.ble ^ boD.blY;
    boD.bnv = boD.bny ^ boD.bnv;
    boD.bnS = boD.ble & ~boD.blC;
    boD.bmf = boD.bnS ^ boD.bmf;
    boD.bmf = boD.bmf & ~boD.blm;
    boD.bnS = boD.ble & ~boD.blC;
    boD.bnS = boD.bny ^ boD.bnS;
    boD.bnS = boD.bnS & boD.blu;
    boD.bnS = boD.bnK ^ boD.bnS;
    boD.bnS = boD.blm | boD.bnS;
    boD.bnK = boD.ble | boD.blY;
    boD.bmO = boD.blu & ~boD.bnK;
    boD.bmO = boD.bnJ ^ boD.bmO;
    boD.bmq = boD.bmO ^ boD.bmq;
    boD.bnK = boD.blC | boD.bnK;
    boD.bnK = boD.ble ^ boD.bnK;
    boD.bmO = boD.blY & ~boD.ble;
    // Since bmO is blY & ~ble, this reduces to blY & ble. Example: blY=1, ble=1 gives bmO=0, so
    // bnJ=1.
    boD.bnJ = boD.blY & ~boD.bmO;
    boD.bnJ = boD.blC | boD.bnJ;
    boD.bnJ = boD.bmO ^ boD.bnJ;
    boD.bnJ = boD.blu & boD.bnJ;
    boD.bnJ = boD.bny ^ boD.bnJ;
    boD.bnT = boD.bnJ ^ boD.bnT;
    boD.bmn = boD.bmO ^ boD.bmn;
    boD.bmn = boD.bmn & ~boD.blm;
    boD.bmn = boD.bmV ^ boD.bmn;
    boD.bmn = boD.bkW & ~boD.bmn;
    boD.bmn = boD.bmq ^ boD.bmn;
    boD.blv = boD.bmn ^ boD.blv;
    boD.bmn = boD.blv & ~boD.blf;
    // bmq reduces to blv & blf, because removing the bits of blv where blf is 0 leaves the bits
    // where both are 1. bmA below likewise reduces to blf | blv. Example: blv=1, blf=0 gives
    // bmn=1, bmq=0, bnf=0, bmA=1, bnX=1.
    boD.bmq = boD.blv & ~boD.bmn;
    boD.bmV = boD.bkP | boD.blv;
    boD.bnJ = boD.blv & boD.blf;
    boD.bny = boD.bnJ & boD.bkP;
    boD.bmY = boD.blf | boD.blv;
    boD.bnf = boD.blf & ~boD.blv;
    boD.bmA = boD.bnf | boD.blv;
    boD.bnX = boD.blf ^ boD.blv;
    boD.bnQ = boD.bkP | boD.bnX;
    boD.bmO = boD.blC | boD.bmO;
    boD.blc = boD.bmO ^ boD.blc;
    boD.bnB = boD.blc ^ boD.bnB;
    boD.bnB = boD.bkW & boD.bnB;
    boD.bnB = boD.bnT ^ boD.bnB;
    boD.blN = boD.bnB ^ boD.blN;
    boD.bnB = boD.ble & boD.blY;
    boD.bmW = boD.bnB ^ boD.bmW;
    boD.bmW = boD.blu | boD.bmW;
    boD.bmW = boD.bnn ^ boD.bmW;
    boD.bmF = boD.bmW ^ boD.bmF;
    boD.bmF = boD.bmF & boD.bkW;
    boD.bmF = boD.bmi ^ boD.bmF;
    boD.blr = boD.bmF ^ boD.blr;
    // These combine the new blr with bkV and blz. bnT and bnn both take bkV & ~blr & ~blz and are
    // changed separately later.
    boD.bmF = boD.blr | boD.bkV;
    boD.bmF = boD.blz & ~boD.bmF;
    boD.bmi = boD.blr | boD.blz;
    boD.bmW = boD.blr | boD.bkV;
    boD.bnn = boD.bkV & ~boD.blr;
    boD.bnT = boD.bnn & ~boD.blz;
    boD.bnn = boD.bnn & ~boD.blz;
    boD.blc = boD.bkV & ~boD.blr;
    boD.bnB = boD.bnB & ~boD.blC;
    boD.bmO = boD.bnB & boD.blu;
    boD.bmO = boD.bnv ^ boD.bmO;
    boD.bmf = boD.bmO ^ boD.bmf;
    boD.bmf = boD.bkW & ~boD.bmf;
    boD.bnB = boD.blu & ~boD.bnB;
    boD.bnB = boD.bnK ^ boD.bnB;
    boD.bnS = boD.bnB ^ boD.bnS;
    boD.bmf = boD.bnS ^ boD.bmf;
    boD.blR = boD.bmf ^ boD.blR;
    boD.bmf = boD.blR & ~boD.bkP;

    boD.bna = boD.blL & ~boD.bna;
    boD.bna = boD.bmG ^ boD.bna;
    boD.bmS = boD.bna ^ boD.bmS;
    // bli is updated here. The block that follows mixes it with bla, bly, bmC, bnb and blU to form
    // blF, blB and bln.
    boD.bli = boD.bmS ^ boD.bli;
    boD.bmS = boD.bkS & ~boD.bli;
    boD.bmS = boD.bnt ^ boD.bmS;
    boD.bmS = boD.bmS & ~boD.bla;
    boD.bnV = boD.bli | boD.bnV;
    boD.bnV = boD.bmC ^ boD.bnV;
    boD.bnV = boD.bnV ^ boD.bla;
    boD.bna = boD.bmD & ~boD.bli;
    boD.bna = boD.bnb ^ boD.bna;
    boD.bmG = boD.bli | boD.bmC;
    boD.bmG = boD.bkS ^ boD.bmG;
    boD.bmT = boD.bmG ^ boD.bmT;
    boD.bmG = boD.bly & ~boD.bli;
    boD.bmG = boD.bmD ^ boD.bmG;
    boD.bmG = boD.bmG & boD.bla;
    boD.bnS = boD.bli | boD.bly;
    boD.bnS = boD.bmC ^ boD.bnS;
    boD.bnS = boD.bla | boD.bnS;
    boD.bnB = boD.bli | boD.bly;
    boD.bnK = boD.bnb ^ boD.bli;
    boD.bnK = boD.bla & ~boD.bnK;
    boD.bnK = boD.bnB ^ boD.bnK;
    boD.bnK = boD.blU | boD.bnK;
    boD.bnB = boD.bkS & ~boD.bli;
    boD.bnB = boD.bla | boD.bnB;
    boD.bmO = boD.bnt & ~boD.bli;
    // These two steps give bmO = bnt & bli. bnt is overwritten by its AND-NOT with bli further
    // down, after bmO has read it.
    boD.bmO = boD.bnt ^ boD.bmO;
    boD.bnl = boD.bmO ^ boD.bnl;
    boD.bnl = boD.blU | boD.bnl;
    boD.bmS = boD.bmO ^ boD.bmS;
    boD.bmS = boD.blU | boD.bmS;
    boD.bmG = boD.bmO ^ boD.bmG;
    boD.bmG = boD.bmG & ~boD.blU;
    boD.bmG = boD.bli ^ boD.bmG;
    boD.bmG = boD.blq & ~boD.bmG;
    boD.bnU = boD.bmO ^ boD.bnU;
    boD.bmO = boD.bla | boD.bli;
    boD.bnK = boD.bmO ^ boD.bnK;
    boD.bnK = boD.blq & ~boD.bnK;
    boD.bmO = boD.bnb & ~boD.bli;
    boD.bmO = boD.bly ^ boD.bmO;
    boD.bmO = boD.bmO & boD.bla;
    boD.bmO = boD.bly ^ boD.bmO;
    boD.bmO = boD.blU | boD.bmO;
    boD.bnv = boD.bli | boD.bmC;
    boD.bnt = boD.bnt & ~boD.bli;
    boD.bnt = boD.bmD ^ boD.bnt;
    boD.bmm = boD.bnt ^ boD.bmm;
    boD.bmm = boD.bmm & ~boD.blU;
    boD.bmm = boD.bnV ^ boD.bmm;
    boD.bnV = boD.bnk & ~boD.bli;
    boD.bnV = boD.bkS ^ boD.bnV;
    boD.bnV = boD.bnV & boD.bla;
    boD.bnV = boD.bnv ^ boD.bnV;
    boD.bnl = boD.bnV ^ boD.bnl;
    boD.bnb = boD.bnb & ~boD.bli;
    boD.bnb = boD.bmC ^ boD.bnb;
    // bnb has just been replaced by a value that depends on bli, and bmC is built from that new
    // bnb. Moving this line above the update would feed the previous bnb into blF.
    boD.bmC = boD.bla & ~boD.bnb;
    boD.bmC = boD.bna ^ boD.bmC;
    boD.bmO = boD.bmC ^ boD.bmO;
    boD.bnK = boD.bmO ^ boD.bnK;
    boD.blF = boD.bnK ^ boD.blF;
    boD.bnB = boD.bnb ^ boD.bnB;
    boD.bmS = boD.bnB ^ boD.bmS;
    boD.bmG = boD.bmS ^ boD.bmG;
    boD.blB = boD.bmG ^ boD.blB;
    boD.bnW = boD.bli | boD.bnW;
    boD.bnW = boD.bnk ^ boD.bnW;
    boD.bnS = boD.bnW ^ boD.bnS;
    boD.bnS = boD.bnS & ~boD.blU;
    boD.bnS = boD.bnU ^ boD.bnS;
    boD.bnS = boD.blq & ~boD.bnS;
    boD.bnS = boD.bnl ^ boD.bnS;
    boD.bln = boD.bnS ^ boD.bln;
    // bnS holds bkR | bln only briefly. It is folded into bmE and then extended with bnu and bnI.
    boD.bnS = boD.bkR | boD.bln;
    boD.bmE = boD.bnS ^ boD.bmE;
    boD.bnR = boD.bmE ^ boD.bnR;
    boD.bnR = boD.blv & ~boD.bnR;
    boD.bnS = boD.bnu | boD.bnS;
    boD.bnS = boD.bnI | boD.bnS;
    boD.bmA = boD.bln & boD.bmA;
    boD.bmA = boD.blv ^ boD.bmA;
    boD.bnl = boD.bnu | boD.bln;
    boD.bnU = boD.bln & boD.bnf;
    boD.bnk = boD.bkR ^ boD.bln;
    boD.bmG = boD.bnI | boD.bnk;
    boD.bmS = boD.bnk & ~boD.bnu;
    boD.bmS = boD.bkR ^ boD.bmS;
    boD.bnB = boD.bnk ^ boD.bnu;
    boD.bnb = boD.bnk & ~boD.bnu;
    boD.bnK = boD.bln & boD.blv;
    boD.bnK = boD.bkP | boD.bnK;
    boD.bnK = boD.bmA ^ boD.bnK;
    boD.bmA = boD.bkR & ~boD.bln;
    boD.bmO = boD.bmA & ~boD.bnu;
    boD.bmO = boD.bmO & ~boD.bnI;
    boD.bnS = boD.bmA ^ boD.bnS;
    boD.bnS = boD.blv & ~boD.bnS;
    boD.bmC = boD.bmA | boD.bln;
    boD.bna = boD.bmC ^ boD.bnu;
    boD.bmO = boD.bna ^ boD.bmO;
    boD.bmA = boD.bmA & ~boD.bnI;
    boD.bmA = boD.bmE ^ boD.bmA;
    boD.bmA = boD.blv & boD.bmA;
    boD.bmA = boD.bmO ^ boD.bmA;
    boD.bmO = boD.bln & boD.bkR;
    boD.bmE = boD.bmO & ~boD.bnI;
    boD.bmE = boD.bmS ^ boD.bmE;
    boD.bmE = boD.blv & ~boD.bmE;
    boD.bna = boD.bmO & ~boD.bnu;
    // These two steps give bna = bmO & bnu, which is bln & bkR & bnu. Example: all three 1 makes
    // bmO=1, the AND-NOT 0, and bna=1.
    boD.bna = boD.bmO ^ boD.bna;
    boD.bmG = boD.bna ^ boD.bmG;
    boD.bmG = boD.blv & ~boD.bmG;
    boD.bna = boD.bna & ~boD.bnI;
    boD.bna = boD.bnl ^ boD.bna;
    boD.bmE = boD.bna ^ boD.bmE;
    boD.bmO = boD.bnI | boD.bmO;
    boD.bmO = boD.bnB ^ boD.bmO;
    boD.bnS = boD.bmO ^ boD.bnS;

    boD.bmO = boD.bnX ^ boD.bln;
    boD.bnB = boD.bln & ~boD.bnf;
    boD.bnB = boD.bnJ ^ boD.bnB;
    boD.bna = boD.bln & boD.bnJ;
    boD.bnQ = boD.bna ^ boD.bnQ;
    boD.bna = boD.bln & ~boD.bnu;
    boD.bnz = boD.bln ^ boD.bnz;
    boD.bnl = boD.bnI & ~boD.bnz;
    boD.bnl = boD.bmS ^ boD.bnl;
    boD.bmG = boD.bnl ^ boD.bmG;
    boD.bnl = boD.bln & ~boD.bnX;
    boD.bnl = boD.bnX ^ boD.bnl;
    boD.bmY = boD.bln & ~boD.bmY;
    boD.bmY = boD.bnf ^ boD.bmY;
    boD.bmS = boD.bln & ~boD.bkR;
    // Since bmS is bln & ~bkR, this reduces to bln & bkR. The two lines that start by writing bnV
    // again give bmS & bnu, and the two lines that start by writing bnz give bnu & ~bmS.
    boD.bnV = boD.bln & ~boD.bmS;
    boD.bnv = boD.bnu | boD.bnV;
    boD.bnv = boD.bnk ^ boD.bnv;
    boD.bnv = boD.bnv & ~boD.bnI;
    boD.bnv = boD.bnz ^ boD.bnv;
    boD.bnR = boD.bnv ^ boD.bnR;
    boD.bnb = boD.bnV ^ boD.bnb;
    boD.bna = boD.bnV ^ boD.bna;
    boD.bnV = boD.bmS & ~boD.bnu;
    boD.bnV = boD.bmS ^ boD.bnV;
    boD.bnv = boD.blv & ~boD.bnV;
    boD.bnz = boD.bnu | boD.bmS;
    boD.bnz = boD.bmS ^ boD.bnz;
    boD.bnz = boD.bnI & ~boD.bnz;
    boD.bnz = boD.bnk ^ boD.bnz;
    boD.bnv = boD.bnz ^ boD.bnv;
    boD.bnz = boD.bnI | boD.bmS;
    boD.bnz = boD.bna ^ boD.bnz;
    boD.bnz = boD.blv & boD.bnz;
    boD.bnz = boD.bnV ^ boD.bnz;
    boD.bmS = boD.bnu | boD.bmS;
    boD.bmS = boD.bmC ^ boD.bmS;
    boD.bmS = boD.bnI | boD.bmS;
    boD.bmS = boD.bnb ^ boD.bmS;
    boD.bmS = boD.bmS ^ boD.blv;
    boD.bnb = boD.bln & ~boD.bmn;
    boD.bnb = boD.bmq ^ boD.bnb;
    boD.bmC = boD.bkP | boD.bnb;
    boD.bmC = boD.bmY ^ boD.bmC;
    boD.bnb = boD.bkP | boD.bnb;
    boD.bnb = boD.bmn ^ boD.bnb;
    boD.bmY = boD.bln & ~boD.blv;
    boD.bmY = boD.bnf ^ boD.bmY;
    boD.bmY = boD.bkP | boD.bmY;
    boD.bmY = boD.bnB ^ boD.bmY;
    boD.bmq = boD.bln & ~boD.bmq;
    boD.bmq = boD.bnX ^ boD.bmq;
    boD.bmq = boD.bkP | boD.bmq;
    boD.bmq = boD.bnU ^ boD.bmq;
    boD.bnU = boD.bln & ~boD.blv;
    // These two steps give bnU = blv | bln. Where blv is 1, the AND-NOT gives 0 and the XOR yields
    // 1. Where blv is 0, the bit is just bln.
    boD.bnU = boD.blv ^ boD.bnU;
    boD.bnX = boD.bnU & ~boD.bkP;
    boD.bnX = boD.bln ^ boD.bnX;
    boD.bnU = boD.bkP | boD.bnU;
    boD.bmn = boD.bln & boD.bmn;
    boD.bmn = boD.blv ^ boD.bmn;
    boD.bnU = boD.bmn ^ boD.bnU;
    boD.bnB = boD.bkP | boD.bmn;
    boD.bnB = boD.bmO ^ boD.bnB;
    boD.bnf = boD.bln & ~boD.blv;
    boD.bnf = boD.bkP | boD.bnf;
    boD.bnf = boD.bnl ^ boD.bnf;
    boD.bnJ = boD.bln & boD.bnJ;
    boD.bnJ = boD.blf ^ boD.bnJ;
    boD.bnJ = boD.bkP & boD.bnJ;
    boD.bnJ = boD.bmO ^ boD.bnJ;
    boD.bmy = boD.bnW ^ boD.bmy;
    boD.bmy = boD.blU | boD.bmy;
    boD.bmy = boD.bmT ^ boD.bmy;
    boD.bmy = boD.bmy & boD.blq;
    boD.bmy = boD.bmm ^ boD.bmy;
    boD.blH = boD.bmy ^ boD.blH;
    boD.bmy = boD.blH & ~boD.bkV;
    boD.bmm = boD.bkV & ~boD.blH;
    boD.bmT = boD.bmm & ~boD.blr;
    // These two steps give bmT = bmm & blr. The AND-NOT with blz that follows keeps only the bits
    // where blz is 0.
    boD.bmT = boD.bmm ^ boD.bmT;
    boD.bmT = boD.bmT & ~boD.blz;
    boD.bmm = boD.bmm & ~boD.blr;
    boD.bmm = boD.bmy ^ boD.bmm;
    boD.bnW = boD.bmm & ~boD.blz;
    boD.bmm = boD.bmm & ~boD.blz;
    boD.bmO = boD.blH ^ boD.bkV;
    boD.bnl = boD.bmO & ~boD.blr;
    boD.bnV = boD.blH & boD.bkV;
    boD.bna = boD.bkV & ~boD.bnV;
    boD.bmi = boD.bna ^ boD.bmi;
    boD.bnk = boD.blr | boD.bna;
    boD.bnk = boD.bmy ^ boD.bnk;
    boD.bnk = boD.bnk ^ boD.blz;
    boD.bmW = boD.bna ^ boD.bmW;
    boD.bnt = boD.bmW & ~boD.blz;
    boD.bmm = boD.bmW ^ boD.bmm;
    boD.blc = boD.bnV ^ boD.blc;
    boD.bnT = boD.blc ^ boD.bnT;
    boD.bmD = boD.bnV & ~boD.blr;
    boD.bmD = boD.bmD & ~boD.blz;
    boD.bmD = boD.bna ^ boD.bmD;
    boD.bna = boD.blr | boD.bnV;
    boD.bme = boD.bkV | boD.blH;
    boD.bmZ = boD.bme & ~boD.blr;
    boD.bni = boD.blr | boD.bme;
    // These two steps give bni = blr & ~bme, which the next line XORs with blz.
    boD.bni = boD.bme ^ boD.bni;
    boD.bni = boD.bni ^ boD.blz;
    boD.blW = boD.blr | boD.bme;
    boD.blW = boD.bmy ^ boD.blW;
    boD.bmj = boD.blW ^ boD.bmj;
    boD.blW = boD.bme & ~boD.blr;
    boD.blW = boD.bnV ^ boD.blW;
    boD.blW = boD.blW & ~boD.blz;
    boD.bmy = boD.bme & ~boD.bkV;
    boD.bnW = boD.bmy ^ boD.bnW;
    boD.bnl = boD.bmy ^ boD.bnl;
    boD.bnn = boD.bnl ^ boD.bnn;
    boD.bnl = boD.blz & ~boD.bnl;
    boD.bnl = boD.bmW ^ boD.bnl;
    boD.bmW = boD.blr | boD.bmy;
    boD.bmW = boD.bnV ^ boD.bmW;
    boD.bnt = boD.bmW ^ boD.bnt;
    boD.bmZ = boD.bmy ^ boD.bmZ;
    boD.bmZ = boD.blz | boD.bmZ;
    boD.bmZ = boD.blc ^ boD.bmZ;
    boD.bme = boD.blr | boD.bme;
    boD.bme = boD.bmO ^ boD.bme;
    boD.blW = boD.bme ^ boD.blW;

    // No earlier statement of b writes bmp or bmg, so these reads see the values held on entry.
    // Both fields are overwritten further down, and those later values are what a following call
    // on the same object reads here.
    boD.blL = boD.bmp & boD.blL;
    boD.blL = boD.bmg ^ boD.blL;
    boD.bmx = boD.blL | boD.bmx;
    boD.bmx = boD.bnq ^ boD.bmx;
    boD.bkQ = boD.bmx ^ boD.bkQ;
    boD.bmx = boD.blg & boD.bkQ;
    // Since bmx is blg & bkQ, this reduces to blg & ~bkQ. bmk below becomes bmx & blo through the
    // same pattern.
    boD.bnq = boD.blg & ~boD.bmx;
    boD.bnq = boD.blo | boD.bnq;
    boD.bnq = boD.blw & boD.bnq;
    boD.bmk = boD.bmx ^ boD.bmk;
    boD.bmk = boD.blw & ~boD.bmk;
    boD.bns = boD.bmk ^ boD.bns;
    boD.bns = boD.bma | boD.bns;
    boD.bmk = boD.bmx & ~boD.blo;
    boD.bmk = boD.bmx ^ boD.bmk;
    boD.bmx = boD.blw & boD.bmk;
    boD.bmk = boD.blw & ~boD.bmk;
    boD.blL = boD.bkQ ^ boD.blg;
    boD.bmg = boD.blo | boD.blL;
    boD.bmp = boD.blo | boD.blL;
    // These two steps give bmp = blo & ~blL. The next two lines give bme = blL & blo.
    boD.bmp = boD.blL ^ boD.bmp;
    boD.bmp = boD.blw & ~boD.bmp;
    boD.bme = boD.blL & ~boD.blo;
    boD.bme = boD.blL ^ boD.bme;
    boD.bmx = boD.bme ^ boD.bmx;
    boD.bnq = boD.bme ^ boD.bnq;
    boD.bmw = boD.blL ^ boD.bmw;
    boD.bmp = boD.bmw ^ boD.bmp;
    boD.bmp = boD.bkY | boD.bmp;
    boD.bmp = boD.bnq ^ boD.bmp;
    boD.bmp = boD.bma | boD.bmp;
    boD.bnq = boD.blw & boD.bmw;
    boD.bmw = boD.bmw & ~boD.blw;
    boD.blL = boD.blo | boD.blL;
    boD.blL = boD.bkQ ^ boD.blL;
    boD.bme = boD.bkQ & ~boD.blg;
    boD.bme = boD.bme ^ boD.blo;
    boD.bmw = boD.bme ^ boD.bmw;
    boD.bmO = boD.blo | boD.bkQ;
    boD.bmO = boD.blw & ~boD.bmO;
    boD.bmO = boD.blL ^ boD.bmO;
    boD.bmO = boD.bmO & ~boD.bkY;
    boD.blL = boD.bkQ | boD.blg;
    boD.blc = boD.blw & boD.blL;
    boD.blc = boD.bme ^ boD.blc;
    boD.bmO = boD.blc ^ boD.bmO;
    boD.blL = boD.blL & ~boD.blg;
    boD.bnq = boD.blL ^ boD.bnq;
    boD.bnq = boD.bkY | boD.bnq;
    boD.bnq = boD.bmx ^ boD.bnq;
    boD.bnq = boD.bma & boD.bnq;
    boD.bmc = boD.bkQ | boD.bmc;
    boD.bmc = boD.bmI ^ boD.bmc;
    // blX is updated here and is then combined with bll, bmi, bmF, bna and bmD to update bkS, blm
    // and bkU.
    boD.blX = boD.bmc ^ boD.blX;
    boD.bmc = boD.blB | boD.blX;
    boD.bnn = boD.blX & ~boD.bnn;
    boD.bnn = boD.bmm ^ boD.bnn;
    boD.bmi = boD.blX & boD.bmi;
    boD.bmi = boD.bmT ^ boD.bmi;
    boD.bmi = boD.bmi | boD.blP;
    boD.bmT = boD.blX & ~boD.bll;
    boD.bmm = boD.bll | boD.bmT;
    boD.bmF = boD.blX & ~boD.bmF;
    boD.bmF = boD.bnt ^ boD.bmF;
    boD.bna = boD.blX & ~boD.bna;
    boD.bna = boD.bnW ^ boD.bna;
    boD.bna = boD.blP | boD.bna;
    boD.bnW = boD.bll | boD.blX;
    boD.bmD = boD.blX & boD.bmD;
    boD.bmD = boD.bnk ^ boD.bmD;
    boD.bmi = boD.bmD ^ boD.bmi;
    boD.bkS = boD.bmi ^ boD.bkS;
    boD.blW = boD.blX & ~boD.blW;
    boD.blW = boD.bnl ^ boD.blW;
    boD.bna = boD.blW ^ boD.bna;
    boD.bna = boD.bna ^ boD.blg;
    boD.blW = boD.blX & boD.bll;
    boD.bnl = boD.bll & ~boD.blX;
    boD.bmi = boD.blB & ~boD.bnl;
    boD.bmD = boD.bll & ~boD.bnl;

    boD.bmj = boD.blX & boD.bmj;
    boD.bmj = boD.bni ^ boD.bmj;
    boD.bmj = boD.blP | boD.bmj;
    boD.bmj = boD.bmF ^ boD.bmj;
    boD.blm = boD.bmj ^ boD.blm;
    boD.bnT = boD.blX & boD.bnT;
    boD.bnT = boD.bmZ ^ boD.bnT;
    boD.bnT = boD.bnT & ~boD.blP;
    boD.bnT = boD.bnn ^ boD.bnT;
    boD.bkU = boD.bnT ^ boD.bkU;

    boD.bnT = boD.blX ^ boD.bll;
    boD.bnm = boD.bkQ | boD.bnm;
    boD.bnm = boD.bmr ^ boD.bnm;
    boD.bkZ = boD.bnm ^ boD.bkZ;
    boD.bnm = boD.bkQ & ~boD.blo;
    boD.bnm = boD.blg ^ boD.bnm;
    boD.bmk = boD.bnm ^ boD.bmk;
    boD.bnm = boD.blo | boD.bkQ;
    // These two steps give bnm = blo & ~bkQ. bmr then mixes bnm with bmg and bkY.
    boD.bnm = boD.bkQ ^ boD.bnm;
    boD.bmr = boD.blw & ~boD.bnm;
    boD.bmr = boD.bmg ^ boD.bmr;
    boD.bmr = boD.bkY | boD.bmr;

    boD.bnw = boD.bkQ | boD.bnw;
    boD.bnw = boD.bnL ^ boD.bnw;
    boD.bkX = boD.bnw ^ boD.bkX;
    boD.bnK = boD.bkX & boD.bnK;
    boD.bnK = boD.bnb ^ boD.bnK;
    boD.bnK = boD.blZ & boD.bnK;
    boD.bnQ = boD.bkX & boD.bnQ;
    boD.bnQ = boD.bmq ^ boD.bnQ;
    boD.bnQ = boD.bnQ | boD.blZ;
    boD.bmn = boD.bkX & boD.bmn;
    boD.bmn = boD.bny ^ boD.bmn;
    boD.bmn = boD.blZ | boD.bmn;
    boD.bnf = boD.bkX & boD.bnf;
    boD.bnf = boD.bmC ^ boD.bnf;
    boD.bnf = boD.bnf & ~boD.blZ;
    boD.bnU = boD.bkX & boD.bnU;
    boD.bnU = boD.bmY ^ boD.bnU;
    boD.bmn = boD.bnU ^ boD.bmn;
    boD.blE = boD.bmn ^ boD.blE;
    boD.bnX = boD.bkX & ~boD.bnX;
    boD.bnX = boD.bnB ^ boD.bnX;
    boD.bnQ = boD.bnX ^ boD.bnQ;
    boD.blq = boD.bnQ ^ boD.blq;
    boD.bnQ = boD.bkU & ~boD.blq;
    // These two steps give bnQ = bkU & blq. Example: bkU=1, blq=1 makes the AND-NOT 0, and the XOR
    // then yields 1.
    boD.bnQ = boD.bkU ^ boD.bnQ;
    boD.bnB = boD.blq | boD.bkU;
    boD.bmn = boD.bkU ^ boD.blq;
    boD.bnU = boD.bkU & ~boD.blq;
    boD.bnK = boD.bnX ^ boD.bnK;
    boD.blu = boD.bnK ^ boD.blu;
    boD.bmV = boD.bkX & boD.bmV;
    boD.bmV = boD.bnJ ^ boD.bmV;
    boD.bnf = boD.bmV ^ boD.bnf;
    boD.bmv = boD.bnf ^ boD.bmv;

    boD.bnf = boD.bkU | boD.bmv;
    boD.bmV = boD.bkU & ~boD.bmv;

    boD.bmb = boD.bmb & ~boD.bkQ;
    boD.bmb = boD.bnE ^ boD.bmb;
    boD.blV = boD.bmb ^ boD.blV;
    boD.bmb = boD.blF & boD.blV;
    boD.bnE = boD.blx ^ boD.blV;
    boD.bnJ = boD.blF & boD.bnE;
    boD.bnK = boD.blx & ~boD.blV;
    boD.bnX = boD.blV | boD.bnK;
    boD.bmY = boD.blx | boD.blV;
    boD.bmC = boD.blV & ~boD.blx;
    // Since bmC is blV & ~blx, this reduces to blV & blx. bmq then keeps the bits of blN outside
    // bmC.
    boD.bny = boD.blV & ~boD.bmC;
    boD.bmq = boD.blN & ~boD.bmC;

    boD.bnb = boD.bkQ & ~boD.blo;
    boD.bnw = boD.bnb & ~boD.blw;
    boD.bnw = boD.bkY | boD.bnw;
    boD.bnw = boD.bmw ^ boD.bnw;
    boD.bns = boD.bnw ^ boD.bns;

    boD.blD = boD.bns ^ boD.blD;

    boD.bnz = boD.blD & ~boD.bnz;
    boD.bnz = boD.bnv ^ boD.bnz;
    boD.ble = boD.bnz ^ boD.ble;

    boD.bnz = boD.ble & ~boD.blm;
    boD.bnv = boD.blu | boD.ble;
    boD.bns = boD.ble & boD.blm;
    boD.bmA = boD.blD & ~boD.bmA;
    boD.bmA = boD.bnR ^ boD.bmA;
    boD.bmA = boD.bmA ^ boD.bkQ;

    boD.bnR = boD.bmA & boD.bna;
    boD.bmG = boD.blD & ~boD.bmG;
    boD.bmG = boD.bmS ^ boD.bmG;
    // blA is XORed for the second time. Every later read of blA, including the steps that combine
    // it with blk, sees this new value.
    boD.blA = boD.bmG ^ boD.blA;
    boD.bmG = boD.blA & ~boD.bkU;
    boD.bmS = boD.bkU | boD.blA;

    boD.bmE = boD.blD & boD.bmE;
    boD.bmE = boD.bnS ^ boD.bmE;
    boD.bli = boD.bmE ^ boD.bli;

    boD.bmE = boD.bli & ~boD.blq;
    boD.bnS = boD.blq | boD.bli;

    boD.bnb = boD.blw & boD.bnb;
    boD.bnb = boD.bnm ^ boD.bnb;
    boD.bnb = boD.bkY | boD.bnb;
    boD.bnb = boD.bmk ^ boD.bnb;
    boD.bnq = boD.bnb ^ boD.bnq;
    boD.blp = boD.bnq ^ boD.blp;

    boD.bnq = boD.blp & ~boD.bmY;
    boD.bnq = boD.blF & boD.bnq;
    boD.bmk = boD.blp & ~boD.blV;
    boD.bmk = boD.blF | boD.bmk;

    boD.bmY = boD.bmY ^ boD.blp;
    boD.bnq = boD.bmY ^ boD.bnq;
    boD.bnm = boD.blp & boD.blx;
    boD.bnm = boD.blV ^ boD.bnm;
    boD.bnm = boD.blF & boD.bnm;
    boD.bnw = boD.blp & ~boD.bmC;
    boD.bnw = boD.bnK ^ boD.bnw;
    boD.bmw = boD.blF & boD.bnw;
    boD.bmw = boD.bny ^ boD.bmw;
    boD.bnL = boD.blp & boD.bnX;
    boD.bnL = boD.blx ^ boD.bnL;
    boD.bmb = boD.bnL ^ boD.bmb;
    boD.bmb = boD.blN & boD.bmb;
    boD.bnL = boD.bnu | boD.blp;
    boD.bmg = boD.bkR | boD.bnL;
    boD.bnL = boD.bkR | boD.bnL;
    boD.bnL = boD.blp ^ boD.bnL;
    boD.bnn = boD.blp & ~boD.blx;
    boD.bnn = boD.bnE ^ boD.bnn;
    boD.bmZ = boD.blF & boD.bnn;
    boD.bnn = boD.bnn & ~boD.blF;

    boD.bmj = boD.blp & ~boD.bny;
    boD.bmj = boD.blV ^ boD.bmj;
    boD.bmF = boD.blp & boD.bnu;
    boD.bni = boD.bmF & ~boD.blx;
    boD.bni = boD.bnd ^ boD.bni;
    boD.bni = boD.bni & ~boD.bmQ;
    boD.bnk = boD.bmF & ~boD.bkR;
    boD.bnt = boD.bmF ^ boD.bkR;
    boD.bnt = boD.bnt | boD.blx;
    boD.bnt = boD.bmF ^ boD.bnt;
    boD.bnt = boD.bmQ | boD.bnt;

    boD.bmI = boD.blp & ~boD.bmC;
    // These two steps give bmI = bmC | blp. Where bmC is 1, the XOR yields 1, and where it is 0
    // the bit is just blp.
    boD.bmI = boD.bmC ^ boD.bmI;
    boD.bmI = boD.bmI & ~boD.blF;
    boD.bmI = boD.bnw ^ boD.bmI;
    boD.bmq = boD.bmI ^ boD.bmq;

    boD.bmI = boD.bnu ^ boD.blp;
    boD.bmg = boD.bmI ^ boD.bmg;
    boD.bnw = boD.blx & boD.bmg;
    boD.bnw = boD.bmQ | boD.bnw;
    boD.bmg = boD.blx & ~boD.bmg;

    boD.bmx = boD.bkR | boD.bmI;
    boD.blL = boD.bmx | boD.blx;
    boD.blL = boD.bnL ^ boD.blL;
    boD.bnt = boD.blL ^ boD.bnt;
    boD.bnt = boD.bkZ & boD.bnt;

    boD.bmx = boD.bmx & ~boD.blx;

    boD.blL = boD.blp & ~boD.bnu;
    boD.bmH = boD.blL ^ boD.bmH;
    boD.bmH = boD.bmH & ~boD.bmQ;

    boD.bnL = boD.blL ^ boD.bkR;
    boD.blL = boD.blp & ~boD.blL;
    boD.blL = boD.bkR | boD.blL;
    boD.blL = boD.bmF ^ boD.blL;
    boD.blL = boD.blx & ~boD.blL;
    boD.blL = boD.bmI ^ boD.blL;

    boD.blc = boD.blp & boD.bmC;
    // These two steps give blc = bmC & ~blp. In the same way, bmj below becomes bnE | blp.
    boD.blc = boD.bmC ^ boD.blc;
    boD.blc = boD.blF & ~boD.blc;
    boD.blc = boD.bmY ^ boD.blc;
    boD.bmb = boD.blc ^ boD.bmb;

    boD.blc = boD.blp & ~boD.blx;
    boD.blc = boD.blV ^ boD.blc;
    boD.bnn = boD.blc ^ boD.bnn;
    boD.bnn = boD.blN & ~boD.bnn;
    boD.bmY = boD.blF & ~boD.blc;
    boD.bmY = boD.bmj ^ boD.bmY;
    boD.bmY = boD.blN & boD.bmY;

    boD.bmj = boD.blp & ~boD.bnE;
    boD.bmj = boD.bnE ^ boD.bmj;
    boD.bnJ = boD.bmj ^ boD.bnJ;
    boD.bnJ = boD.blN & ~boD.bnJ;
    boD.bnJ = boD.bmw ^ boD.bnJ;
    boD.bnJ = boD.bkT | boD.bnJ;

    boD.bmj = boD.blF & ~boD.bmj;

    boD.bmw = boD.blp & ~boD.bnK;
    boD.bmw = boD.bnE ^ boD.bmw;
    boD.bmw = boD.blF | boD.bmw;
    boD.bmw = boD.blc ^ boD.bmw;
    boD.bmY = boD.bmw ^ boD.bmY;
    boD.bnJ = boD.bmY ^ boD.bnJ;
    // This is the second update of bkW. bnv still holds blu | ble, so the next step gives bkW &
    // (blu | ble) using the new bkW.
    boD.bkW = boD.bnJ ^ boD.bkW;

    boD.bnv = boD.bkW & boD.bnv;

    boD.bnJ = boD.blp & ~boD.blx;
    boD.bnJ = boD.bny ^ boD.bnJ;
    boD.bny = boD.blF & ~boD.bnJ;
    boD.bny = boD.bnJ ^ boD.bny;
    boD.bnJ = boD.blp & boD.blV;
    boD.bnJ = boD.bnE ^ boD.bnJ;
    boD.bnE = boD.blF & boD.bnJ;
    boD.bnE = boD.blx ^ boD.bnE;
    boD.bnE = boD.blN & boD.bnE;
    boD.bnE = boD.bnm ^ boD.bnE;
    boD.bnE = boD.bkT | boD.bnE;
    boD.bmk = boD.bnJ ^ boD.bmk;
    boD.bnn = boD.bmk ^ boD.bnn;
    boD.bnE = boD.bnn ^ boD.bnE;
    boD.blk = boD.bnE ^ boD.blk;

    boD.bnE = boD.blA & ~boD.blk;
    // Since bnE is blA & ~blk, this reduces to blA & blk. Example: blA=1, blk=1 gives bnE=0 and
    // bnn=1.
    boD.bnn = boD.blA & ~boD.bnE;
    boD.bmS = boD.bnE ^ boD.bmS;
    boD.bmS = boD.bmS & ~boD.bmv;
    boD.bmS = boD.blk ^ boD.bmS;
    boD.bmk = boD.bkU | boD.bnE;
    boD.bmk = boD.blA ^ boD.bmk;
    boD.bmk = boD.bmv | boD.bmk;
    boD.bnJ = boD.bkU | boD.bnE;
    boD.bnm = boD.bnE & ~boD.bkU;
    boD.bmY = boD.blk & ~boD.blA;
    boD.bmw = boD.bkU | boD.bmY;
    boD.blc = boD.bkU | boD.bmY;
    boD.blc = boD.bnn ^ boD.blc;
    boD.bnn = boD.blA | boD.bmY;
    boD.bmw = boD.bnn ^ boD.bmw;

    boD.bmw = boD.bmv | boD.bmw;
    boD.bnn = boD.bnn & ~boD.bkU;
    boD.bnn = boD.blk ^ boD.bnn;
    boD.bmw = boD.bnn ^ boD.bmw;
    boD.bmY = boD.bmY & ~boD.bkU;
    boD.bmY = boD.bnE ^ boD.bmY;
    boD.bmV = boD.bmY ^ boD.bmV;

    boD.bmY = boD.blA | boD.blk;
    boD.bmG = boD.bmY ^ boD.bmG;
    boD.bmY = boD.bmv & ~boD.bmG;
    boD.bmY = boD.blk ^ boD.bmY;
    boD.bmk = boD.bmG ^ boD.bmk;
    boD.bmG = boD.blk ^ boD.bkU;
    boD.bnE = boD.bmG | boD.bmv;
    boD.bnE = boD.bnm ^ boD.bnE;
    boD.bmG = boD.bmG | boD.bmv;
    boD.bmG = boD.blc ^ boD.bmG;
    boD.blc = boD.blk ^ boD.blA;
    boD.bnJ = boD.blc ^ boD.bnJ;
    boD.bnf = boD.bnJ ^ boD.bnf;

    boD.bnJ = boD.blp & boD.bnX;
    boD.bmj = boD.bnJ ^ boD.bmj;
    boD.bmj = boD.blN & boD.bmj;
    boD.bmj = boD.bnq ^ boD.bmj;
    boD.bmj = boD.bmj & ~boD.bkT;
    boD.bmj = boD.bmq ^ boD.bmj;
    boD.blU = boD.bmj ^ boD.blU;

    // blU has just been updated for the second time. bmj and bmq both take blU & ~blE, and bnq,
    // bnJ and bnn all take blU & blE.
    boD.bmj = boD.blU & ~boD.blE;
    boD.bmq = boD.blU & ~boD.blE;
    boD.bnq = boD.blU & boD.blE;
    boD.bnJ = boD.blU & boD.blE;

    boD.blc = boD.blU & boD.bkS;
    boD.bnm = boD.blE ^ boD.blU;
    boD.bnm = boD.bkS & boD.bnm;
    boD.bnn = boD.blU & boD.blE;

    boD.bnX = boD.blp & boD.bnX;
    boD.bnX = boD.bnK ^ boD.bnX;
    boD.bmZ = boD.bnX ^ boD.bmZ;
    boD.bmZ = boD.blN & ~boD.bmZ;
    boD.bmZ = boD.bny ^ boD.bmZ;
    boD.bmZ = boD.bmZ & ~boD.bkT;
    boD.bmZ = boD.bmb ^ boD.bmZ;
    boD.blK = boD.bmZ ^ boD.blK;

    boD.bmZ = boD.bnu & ~boD.blp;
    // Since bmZ is bnu & ~blp, this OR equals bnu | blp.
    boD.bmb = boD.bmZ | boD.blp;
    boD.bny = boD.bmb & ~boD.bkR;
    boD.bny = boD.bnu ^ boD.bny;
    boD.bmx = boD.bny ^ boD.bmx;
    boD.bnw = boD.bmx ^ boD.bnw;
    boD.bnt = boD.bnw ^ boD.bnt;
    boD.bnt = boD.bnt ^ boD.blo;
    // bnw and bnX both take bna | bnt, and bmx and bnK both take bnt & ~bna. Each pair is then
    // available as an input to later steps.
    boD.bnw = boD.bna | boD.bnt;
    boD.bmx = boD.bnt & ~boD.bna;
    boD.bnX = boD.bna | boD.bnt;
    boD.bnK = boD.bnt & ~boD.bna;
    boD.bmg = boD.bny ^ boD.bmg;

    boD.bmb = boD.bmb & ~boD.bkR;
    boD.bmb = boD.bmb & ~boD.blx;
    boD.bmb = boD.bnk ^ boD.bmb;
    boD.bmb = boD.bkZ & ~boD.bmb;

    boD.bnA = boD.bmZ ^ boD.bnA;
    boD.bnA = boD.bnA | boD.blx;
    boD.bnA = boD.bkR ^ boD.bnA;
    boD.bnA = boD.bmQ | boD.bnA;

    boD.bnk = boD.bkR | boD.bmZ;
    boD.bnk = boD.bnu ^ boD.bnk;
    boD.bmC = boD.blx & boD.bnk;
    boD.bmC = boD.bnL ^ boD.bmC;
    boD.bmC = boD.bmC & ~boD.bmQ;
    boD.bmC = boD.blL ^ boD.bmC;

    boD.bnk = boD.bnk & ~boD.blx;
    boD.bnk = boD.bmI ^ boD.bnk;
    boD.bnA = boD.bnk ^ boD.bnA;

    boD.bnk = boD.bmZ & ~boD.bkR;
    // These two steps give bnk = bmZ & bkR, which is bnu & ~blp & bkR.
    boD.bnk = boD.bmZ ^ boD.bnk;
    boD.bnk = boD.blx & boD.bnk;
    boD.bnk = boD.bnd ^ boD.bnk;
    boD.bni = boD.bnk ^ boD.bni;
    boD.bni = boD.bkZ & ~boD.bni;

    boD.bni = boD.bmC ^ boD.bni;
    boD.blC = boD.bni ^ boD.blC;
    // These derive the combinations of the new blC and blu. bni and bnk hold blC & ~blu, bnd and
    // blL hold blC & blu, and bmC holds their XOR.
    boD.bni = boD.blC & ~boD.blu;
    boD.bmC = boD.blu ^ boD.blC;
    boD.bnk = boD.blC & ~boD.blu;
    boD.bnd = boD.blC & boD.blu;

    boD.blL = boD.blC & boD.blu;

    // bmI still holds bnu ^ blp and bmZ holds bnu & ~blp. Example: bnu=1, blp=0, bkR=0 gives bmI=1
    // and bmZ=1, so bme = 1 ^ 1 = 0.
    boD.bme = boD.bkR | boD.bmZ;
    boD.bme = boD.bmI ^ boD.bme;
  }

}
