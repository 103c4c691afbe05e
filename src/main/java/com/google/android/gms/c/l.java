/*
 * Applies one fixed Boolean mixing pass to the fields of a shared state object. The object keeps
 * only a reference to that state, and each call to b rewrites dozens of its fields in place using
 * nothing but AND, OR, XOR and NOT. With no shifts, additions or comparisons, each bit of a result
 * depends only on the same bit position of its operands, so every bit lane runs the same circuit
 * side by side. Many fields serve both as lasting values and as scratch slots, so statement order
 * decides which value each read sees. There are no branches or loops, so each call performs the
 * same steps whatever the data.
 */
package com.google.android.gms.c;

/**
 * Holds no data besides the state reference. Two instances built over the same state object
 * therefore read and write the same fields, and their calls to b compound on each other.
 */
final class l implements e {
    /**
     * All reads and writes in b go through this one reference. The results land in the referenced
     * object itself rather than in a copy, and they stay there after b returns for any other code
     * holding that object.
     */
    private d boD;

    /**
     * Keeps the reference without checking it. A null state is only noticed when b first
     * dereferences the field, at which point Java throws NullPointerException.
     */
    private l(d state) {
        this.boD = state;
    }

    /**
     * Package-visible route to construction. It forwards only the state to the private
     * constructor, so an instance built here behaves exactly like one built there.
     */
    l(d state, byte b) {
        this(state);
    }

    // Mixes the words of the shared state in place; the byte arrays are not read here.
    @Override
    public final void b(byte[] input, byte[] output) {
        // Keeps bme's bits where blx is 0, clears them where blx is 1, then flips them by bny.
        // Example in four bits: bme 1100, blx 1010, bny 0110 gives 1100 AND 0101 = 0100, then 0100
        // XOR 0110 = 0010. The result is then widened by bmQ, flipped by bmg and passed on through
        // bmb into blI.
        this.boD.bme = (this.boD.bme & (~this.boD.blx)) ^ this.boD.bny;
        this.boD.bme |= this.boD.bmQ;
        this.boD.bme ^= this.boD.bmg;
        this.boD.bmb ^= this.boD.bme;
        this.boD.blI ^= this.boD.bmb;
        // bmZ alternates OR and XOR over four operands, is XORed into bmH, and bmH is then masked
        // by bkZ before bnA is XORed in. In every bit lane where bkZ is 0, the value added to blG
        // is therefore just bnA's bit.
        this.boD.bmZ |= this.boD.bkR;
        this.boD.bmZ ^= this.boD.bmF;
        this.boD.bmZ |= this.boD.blx;
        this.boD.bmZ ^= this.boD.bnL;
        this.boD.bmH ^= this.boD.bmZ;
        this.boD.bmH &= this.boD.bkZ;
        this.boD.bmH ^= this.boD.bnA;
        this.boD.blG ^= this.boD.bmH;
        // bmp is folded into blt before it is overwritten below with blt AND bkP; swapping these
        // steps would feed the new bmp into blt instead. Almost everything after this point reads
        // the updated blt, so this update has to stay ahead of those reads.
        this.boD.bmp ^= this.boD.bnb;
        this.boD.blt ^= this.boD.bmp;
        this.boD.bmp = this.boD.blt & this.boD.bkP;
        this.boD.bnb = this.boD.blZ & (~this.boD.bmp);
        this.boD.bmH = this.boD.blZ & this.boD.bmp;
        // bnA starts as the same value as bmH. It is then reduced to blR with bits cleared
        // wherever both blZ and bmp are 1. Example: blR 1111, blZ 1100, bmp 1010 gives blZ AND bmp
        // = 1000, inverted 0111, so bnA = 0111.
        this.boD.bnA = this.boD.blZ & this.boD.bmp;
        this.boD.bnA = this.boD.blR & (~this.boD.bnA);
        this.boD.bmZ = this.boD.blR & this.boD.bmp;
        this.boD.bnL = this.boD.bkP & (~this.boD.bmp);
        // bmF, bmb and bme all start as blZ AND NOT bnL and then diverge. bnL itself takes that
        // same value only after those three reads, because each of them needs the bnL set just
        // above from bkP and bmp.
        this.boD.bmF = this.boD.blZ & (~this.boD.bnL);
        this.boD.bmb = this.boD.blZ & (~this.boD.bnL);
        this.boD.bmb ^= this.boD.blt;
        this.boD.bme = this.boD.blZ & (~this.boD.bnL);
        this.boD.bme ^= this.boD.bmp;
        this.boD.bme |= this.boD.blR;
        this.boD.bnL = this.boD.blZ & (~this.boD.bnL);
        // bmg is built here and XORed into bny after bny is masked. It is then rebuilt at once
        // from bnT and blt, so this first version survives only inside bny. Because bny's bits are
        // cleared where bkV is 1 before that XOR, bny in those lanes equals this bmg bit alone.
        this.boD.bmg = this.boD.blt | this.boD.bnT;
        this.boD.bmg ^= this.boD.bnW;
        this.boD.bmg ^= this.boD.blB;
        this.boD.bny = this.boD.bmT & (~this.boD.blt);
        this.boD.bny &= this.boD.blB;
        this.boD.bny ^= this.boD.bnW;
        this.boD.bny &= (~this.boD.bkV);
        this.boD.bny ^= this.boD.bmg;
        this.boD.bmg = this.boD.bnT & (~this.boD.blt);
        this.boD.bmg ^= this.boD.blW;
        this.boD.bmg &= this.boD.blB;
        // bmI = blt OR bkP feeds bmy. Because blZ AND NOT bmI shares no set bits with bmI, their
        // XOR equals their OR. bmy therefore ends as blR with bits cleared wherever blZ, blt or
        // bkP is 1. Example: blR 1111, blZ 0001, blt 0010, bkP 0100 gives bmy 1000.
        this.boD.bmI = this.boD.blt | this.boD.bkP;
        this.boD.bmy = this.boD.blZ & (~this.boD.bmI);
        this.boD.bmy ^= this.boD.bmI;
        this.boD.bmy = this.boD.blR & (~this.boD.bmy);
        // bmW is XORed into bmZ while it still holds blZ AND bmI XOR blt. Only afterwards is it
        // narrowed to the lanes where blR is 1, so moving the narrowing up would change what bmZ
        // receives.
        this.boD.bmW = this.boD.blZ & this.boD.bmI;
        this.boD.bmW ^= this.boD.blt;
        this.boD.bmZ ^= this.boD.bmW;
        this.boD.bmZ |= this.boD.blB;
        this.boD.bmW = this.boD.blR & this.boD.bmW;
        // bnV and bnb read bmI before it is overwritten with bnb XOR blR, so these three steps
        // must keep their order.
        this.boD.bnV = this.boD.bmI | this.boD.blR;
        this.boD.bnb ^= this.boD.bmI;
        this.boD.bmI = this.boD.bnb ^ this.boD.blR;
        // blt AND NOT bkP is a shared term. It feeds bnL, bnp, bmH and bnb before blh is narrowed
        // to blZ AND blh and then XORed with blt XOR bkP further down.
        this.boD.blh = this.boD.blt & (~this.boD.bkP);
        this.boD.bnL ^= this.boD.blh;
        this.boD.bnL = this.boD.bnL & (~this.boD.blR);
        this.boD.bnL ^= this.boD.bnM;
        this.boD.bnp = this.boD.blh ^ this.boD.blZ;
        this.boD.bmW ^= this.boD.bnp;
        this.boD.bnp = this.boD.blh & (~this.boD.blR);
        this.boD.bnp ^= this.boD.bnb;
        this.boD.bnp |= this.boD.blB;
        this.boD.bmH ^= this.boD.blh;
        this.boD.bnb = this.boD.blZ & this.boD.blh;
        this.boD.bnb ^= this.boD.bmp;
        this.boD.bnb = this.boD.blR & (~this.boD.bnb);
        this.boD.bnb ^= this.boD.bmH;
        // Clearing bnb's bits where blB is 1 and then XORing bmI means that in those lanes bnb
        // takes bmI's bit, regardless of the work above. The same mask-then-XOR shape recurs
        // throughout the method with other masks.
        this.boD.bnb &= (~this.boD.blB);
        this.boD.bnb ^= this.boD.bmI;
        this.boD.blh = this.boD.blZ & this.boD.blh;
        this.boD.bmI = this.boD.blt ^ this.boD.bkP;
        this.boD.blh ^= this.boD.bmI;
        this.boD.bme ^= this.boD.blh;
        this.boD.bme &= (~this.boD.blB);
        this.boD.bmH = this.boD.blZ & this.boD.bmI;
        this.boD.bmH ^= this.boD.bmp;
        this.boD.bmK = this.boD.blZ & (~this.boD.bmI);
        this.boD.bmK ^= this.boD.bmp;
        // The first two steps reduce to blX AND blt, because XORing blX AND NOT blt with blX
        // removes exactly the bits where blt is 0. Example: blX 1100, blt 1010 gives 0100, then
        // 0100 XOR 1100 = 1000, which equals 1100 AND 1010.
        this.boD.bmp = this.boD.blX & (~this.boD.blt);
        this.boD.bmp ^= this.boD.blX;
        this.boD.bmp &= this.boD.blB;
        // XOR with blt, clear where bkV is 1, then XOR with blt again. In lanes where bkV is 1 the
        // result is blt's bit; elsewhere the two XORs cancel and the earlier bit is kept. bld AND
        // NOT that value then becomes the final bmp.
        this.boD.bmp ^= this.boD.blt;
        this.boD.bmp &= (~this.boD.bkV);
        this.boD.bmp ^= this.boD.blt;
        this.boD.bmp = this.boD.bld & (~this.boD.bmp);
        // bnG = bkP AND NOT blt is read repeatedly below. bmK is rebuilt from blZ AND bnG twice,
        // because the first version is used up by bnA before the slot is reused.
        this.boD.bnG = this.boD.bkP & (~this.boD.blt);
        this.boD.bnD = this.boD.blZ & this.boD.bnG;
        this.boD.bmd = this.boD.blR & (~this.boD.bnD);
        this.boD.bmd ^= this.boD.bmb;
        this.boD.bmd |= this.boD.blB;
        this.boD.bmd ^= this.boD.bmW;
        this.boD.bnD = this.boD.blR & this.boD.bnD;
        this.boD.bnD ^= this.boD.bmK;
        this.boD.bmK = this.boD.blZ & this.boD.bnG;
        this.boD.bmK ^= this.boD.bmI;
        this.boD.bnA ^= this.boD.bmK;
        this.boD.bnA |= this.boD.blB;
        // XORing blZ AND bnG with bnG removes the bits shared with blZ, so this bmK is bnG AND NOT
        // blZ before the blR mask. Example: bnG 1100, blZ 1010 gives 1000 XOR 1100 = 0100.
        this.boD.bmK = this.boD.blZ & this.boD.bnG;
        this.boD.bmK ^= this.boD.bnG;
        this.boD.bmK = this.boD.blR & this.boD.bmK;
        this.boD.bmK ^= this.boD.blh;
        this.boD.bnp ^= this.boD.bmK;
        this.boD.bnp = this.boD.blJ & this.boD.bnp;
        this.boD.bnp ^= this.boD.bmd;
        // bng is updated once here and then read as a mask by many later steps, including bnU,
        // bmn, bnp and the bng-based terms built after blO. This XOR must therefore happen before
        // all of them.
        this.boD.bng ^= this.boD.bnp;
        this.boD.bnU |= this.boD.bng;
        this.boD.bmn &= (~this.boD.bng);
        this.boD.bnp = this.boD.bng | this.boD.bnQ;
        this.boD.bmd = this.boD.blR & this.boD.bnG;
        this.boD.bmd ^= this.boD.bnM;
        this.boD.bmd &= (~this.boD.blB);
        this.boD.bmd ^= this.boD.bnD;
        this.boD.bmd = this.boD.blJ & (~this.boD.bmd);
        this.boD.bmd ^= this.boD.bnb;
        // bkY, bnt, bna and bmA are the inputs of the next block. bnb and bnD are both set to bmd
        // AND NOT bna, that is bkY AND bnt AND NOT bna. They then receive different XORs, so they
        // are two copies of one term rather than one value.
        this.boD.bkY ^= this.boD.bmd;
        this.boD.bmd = this.boD.bkY & this.boD.bnt;
        this.boD.bnb = this.boD.bmd & (~this.boD.bna);
        this.boD.bnD = this.boD.bmd & (~this.boD.bna);
        this.boD.bnw ^= this.boD.bmd;
        // bmd is reused as bkY AND NOT bnt, and bnM, bmK, blh and bmI read it before it is
        // narrowed by bmA. bnM ends as bmd AND bna, because XORing bmd AND NOT bna with bmd leaves
        // only the bits where bna is 1. Example: bmd 1100, bna 1010 gives 0100, then 1000.
        this.boD.bmd = this.boD.bkY & (~this.boD.bnt);
        this.boD.bnM = this.boD.bmd & (~this.boD.bna);
        this.boD.bnM ^= this.boD.bmd;
        this.boD.bmK = this.boD.bmd ^ this.boD.bna;
        this.boD.blh = this.boD.bmA & (~this.boD.bmK);
        this.boD.bmI = this.boD.bmA & this.boD.bmK;
        this.boD.bmI ^= this.boD.bnw;
        this.boD.bmd &= this.boD.bmA;
        this.boD.bmd ^= this.boD.bnM;
        this.boD.bnM = this.boD.bnt ^ this.boD.bkY;
        this.boD.bnw = this.boD.bnM & (~this.boD.bmA);
        // bnK's value on entry is combined here with bnM = bnt XOR bkY before any other use of
        // bnK. Whatever the state held in bnK on entry reaches the results only through this step.
        this.boD.bnK = this.boD.bnM ^ this.boD.bnK;
        this.boD.bmW = this.boD.bmA & this.boD.bnK;
        this.boD.bmb = this.boD.bmA & (~this.boD.bnK);
        this.boD.bmb ^= this.boD.bkY;
        // bml = bnt OR bkY, so bnj = bml AND NOT bkY equals bnt AND NOT bkY. Example: bnt 1010,
        // bkY 0110 gives bml 1110 and bnj 1000.
        this.boD.bml = this.boD.bnt | this.boD.bkY;
        this.boD.bnj = this.boD.bml & (~this.boD.bkY);
        this.boD.bnC = this.boD.bmA | this.boD.bnj;
        this.boD.bnC ^= this.boD.bmK;
        this.boD.bnX ^= this.boD.bnj;
        this.boD.bnj = this.boD.bnX & this.boD.bmA;
        this.boD.bnj ^= this.boD.bkY;
        this.boD.bnX &= this.boD.bmA;
        this.boD.bnb ^= this.boD.bml;
        this.boD.bnX ^= this.boD.bnb;
        this.boD.bmx ^= this.boD.bml;
        this.boD.bmx &= (~this.boD.bmA);
        this.boD.bnb = this.boD.bkY & (~this.boD.bna);
        this.boD.bnb ^= this.boD.bnt;
        this.boD.bnb &= (~this.boD.bmA);
        this.boD.bnb ^= this.boD.bnK;
        this.boD.bnK = this.boD.bnt & (~this.boD.bkY);
        this.boD.bnD ^= this.boD.bnK;
        this.boD.blh ^= this.boD.bnD;
        this.boD.bnD = this.boD.bnK & (~this.boD.bna);
        this.boD.bnD ^= this.boD.bml;
        this.boD.bmW ^= this.boD.bnD;
        this.boD.bnw ^= this.boD.bnD;
        this.boD.bnK = this.boD.bnK & (~this.boD.bna);
        this.boD.bnK ^= this.boD.bkY;
        this.boD.bnR ^= this.boD.bnK;
        this.boD.bnK = this.boD.bkY ^ this.boD.bna;
        this.boD.bnK = this.boD.bmA | this.boD.bnK;
        this.boD.bnK ^= this.boD.bnM;
        // bmF still holds blZ AND NOT bnL from the start of the method. It is combined with bnG
        // here and passed into bme before the slot is reused for the bnl-based chain.
        this.boD.bmF = this.boD.bnG ^ this.boD.bmF;
        this.boD.bmF = this.boD.blR & this.boD.bmF;
        this.boD.bmF ^= this.boD.bmH;
        this.boD.bme ^= this.boD.bmF;
        this.boD.bmF = this.boD.bnl ^ this.boD.blt;
        this.boD.bmF &= (~this.boD.blB);
        this.boD.bmF ^= this.boD.bnl;
        this.boD.bmF |= this.boD.bkV;
        this.boD.bnl = this.boD.blX & (~this.boD.blt);
        this.boD.bmc ^= this.boD.bnl;
        this.boD.bmc |= this.boD.bkV;
        this.boD.bmH = this.boD.bnl & this.boD.blB;
        this.boD.bmH ^= this.boD.bnW;
        this.boD.bmH |= this.boD.bkV;
        this.boD.bmH ^= this.boD.bnl;
        // bmH becomes the central input of the block that follows. bld-masked bmH, XORed with bny
        // and blw, is combined with blE, blU and bkS into more than a dozen terms, several of
        // which accumulate by XOR into fields such as blc, bmj and bnJ.
        this.boD.bmH = this.boD.bld & this.boD.bmH;
        this.boD.bmH ^= this.boD.bny;
        this.boD.bmH ^= this.boD.blw;
        this.boD.bnX = this.boD.bnX & (~this.boD.bmH);
        this.boD.bnX ^= this.boD.bnw;
        this.boD.bnw = this.boD.bmH & (~this.boD.blE);
        this.boD.bny = this.boD.blU & this.boD.bnw;
        this.boD.bnw ^= this.boD.blU;
        this.boD.blc ^= this.boD.bnw;
        this.boD.bnR |= this.boD.bmH;
        // bnw is reused as blE OR bmH. bnn is read into bnM before being replaced by bnw AND NOT
        // bmH, which equals blE AND NOT bmH. Example: blE 1100, bmH 1010 gives bnw 1110 and bnn
        // 0100.
        this.boD.bnw = this.boD.blE | this.boD.bmH;
        this.boD.bnl = this.boD.blU & (~this.boD.bnw);
        this.boD.bnl ^= this.boD.bmH;
        this.boD.bnl &= this.boD.bkS;
        this.boD.bnW = this.boD.blU & this.boD.bnw;
        this.boD.bnG = this.boD.blU & (~this.boD.bnw);
        this.boD.bnM = this.boD.bkS & (~this.boD.bnG);
        this.boD.bnM ^= this.boD.bnn;
        this.boD.bnn = this.boD.bnw & (~this.boD.bmH);
        this.boD.bnD = this.boD.bnw ^ this.boD.blU;
        this.boD.bml = this.boD.bkS | this.boD.bnD;
        // bnq's entry value is mixed in here and XORed into bnl, and only then replaced by bmH AND
        // blE. bmK, bmL and bnx read the replacement, and bnx = bmH AND NOT bnq reduces to bmH AND
        // NOT blE.
        this.boD.bnq = this.boD.bnw ^ this.boD.bnq;
        this.boD.bnl ^= this.boD.bnq;
        this.boD.bnq = this.boD.bmH & this.boD.blE;
        this.boD.bmK = this.boD.bkS | this.boD.bnq;
        this.boD.bmL = this.boD.bnq ^ this.boD.blU;
        this.boD.bmL ^= this.boD.bkS;
        this.boD.bnx = this.boD.bmH & (~this.boD.bnq);
        this.boD.bny ^= this.boD.bnx;
        this.boD.bmj ^= this.boD.bnx;
        this.boD.bmj = this.boD.bkS | this.boD.bmj;
        this.boD.bmj ^= this.boD.blU;
        this.boD.bnJ ^= this.boD.bnx;
        this.boD.bnx = this.boD.bkS & (~this.boD.bnJ);
        // bmR = blE XOR bmH serves three uses before being redefined: bnW, bnO and bnJ read it
        // first. It then becomes blU AND NOT bmR and goes through a further OR with bkS and an XOR
        // with bnG.
        this.boD.bmR = this.boD.blE ^ this.boD.bmH;
        this.boD.bnW ^= this.boD.bmR;
        this.boD.bnW = this.boD.bkS | this.boD.bnW;
        this.boD.bnO = this.boD.blU & this.boD.bmR;
        this.boD.bnO ^= this.boD.bnq;
        this.boD.bnO &= (~this.boD.bkS);
        this.boD.bnO ^= this.boD.bnJ;
        this.boD.bnJ = this.boD.blU & this.boD.bmR;
        this.boD.bnJ ^= this.boD.bnn;
        this.boD.bnJ = this.boD.bkS & (~this.boD.bnJ);
        this.boD.bmR = this.boD.blU & (~this.boD.bmR);
        this.boD.bmR ^= this.boD.bnw;
        this.boD.bmR = this.boD.bkS | this.boD.bmR;
        this.boD.bmR ^= this.boD.bnG;
        this.boD.bmq ^= this.boD.bmH;
        this.boD.bnW ^= this.boD.bmq;
        this.boD.bnm ^= this.boD.bmq;
        this.boD.bnj = this.boD.bmH | this.boD.bnj;
        this.boD.bnj ^= this.boD.bmd;
        this.boD.bmd = this.boD.bkS & (~this.boD.bmH);
        this.boD.bmd ^= this.boD.bny;
        // blh, bmb and bmW are each cleared in lanes where bmH is 1 and then XORed with another
        // term, so in those lanes the result is just that other term. blh's input at this point is
        // the value built in the bkY block above.
        this.boD.blh &= (~this.boD.bmH);
        this.boD.blh ^= this.boD.bmI;
        this.boD.bmb &= (~this.boD.bmH);
        this.boD.bmb ^= this.boD.bnK;
        this.boD.bnK = this.boD.blU & (~this.boD.bmH);
        this.boD.bnK ^= this.boD.bmH;
        this.boD.bnJ ^= this.boD.bnK;
        this.boD.bnK = this.boD.bkS | this.boD.bnK;
        this.boD.bmW &= (~this.boD.bmH);
        this.boD.bmW ^= this.boD.bnb;
        this.boD.bmx = this.boD.bmH | this.boD.bmx;
        this.boD.bmx ^= this.boD.bnC;
        // blW is read into bnC before it is overwritten with bnC AND blB, and bmm is read here
        // before its own later update to bmm AND NOT blt. Each pair must stay in this order.
        this.boD.bnC = this.boD.bmm & (~this.boD.blt);
        this.boD.bnC ^= this.boD.blW;
        this.boD.blW = this.boD.bnC & this.boD.blB;
        this.boD.bmi ^= this.boD.bnC;
        this.boD.bnC = this.boD.bmT & (~this.boD.blt);
        this.boD.bnC ^= this.boD.bnT;
        this.boD.blW ^= this.boD.bnC;
        this.boD.blW |= this.boD.bkV;
        this.boD.bmm = this.boD.bmm & (~this.boD.blt);
        this.boD.bmm ^= this.boD.bmT;
        this.boD.bmm &= this.boD.blB;
        // bnT's earlier value was consumed by bnC just above. It is now redefined as blt XOR blZ
        // and passed through bnV into bnA, and through bmy into bmZ.
        this.boD.bnT = this.boD.blt ^ this.boD.blZ;
        this.boD.bnV ^= this.boD.bnT;
        this.boD.bnA ^= this.boD.bnV;
        this.boD.bmy ^= this.boD.bnT;
        this.boD.bmZ ^= this.boD.bmy;
        this.boD.bmZ = this.boD.blJ & (~this.boD.bmZ);
        this.boD.bmZ ^= this.boD.bme;
        this.boD.bla ^= this.boD.bmZ;
        this.boD.bmZ = this.boD.blt | this.boD.blX;
        this.boD.bmZ ^= this.boD.bmD;
        this.boD.bmg ^= this.boD.bmZ;
        this.boD.bmm ^= this.boD.bmZ;
        this.boD.blW ^= this.boD.bmm;
        this.boD.bmm = this.boD.blt | this.boD.blX;
        this.boD.bmm ^= this.boD.bll;
        this.boD.bmm &= (~this.boD.blB);
        this.boD.bmm |= this.boD.bkV;
        this.boD.bmm ^= this.boD.bmg;
        this.boD.bmm = this.boD.bld & (~this.boD.bmm);
        this.boD.bmg = this.boD.blt | this.boD.bmT;
        this.boD.bmg &= this.boD.blB;
        this.boD.bmg ^= this.boD.bnC;
        this.boD.bmF ^= this.boD.bmg;
        this.boD.bmp ^= this.boD.bmF;
        // bls takes the folded result of the blt-based chains and then drives the next block
        // together with blI, bng and blA.
        this.boD.bls ^= this.boD.bmp;
        this.boD.bmp = this.boD.blI ^ this.boD.bls;
        // After bmG is widened by bls and flipped by bmk, its bits are split by bng: bmk keeps the
        // bits where bng is 0, and bmG gets bng's bits where the old value was 0. Example: value
        // 1100, bng 1010 gives bmk 0100 and bmG 0010. The same split is applied to bnE and bmw a
        // few steps later.
        this.boD.bmG |= this.boD.bls;
        this.boD.bmG ^= this.boD.bmk;
        this.boD.bmk = this.boD.bmG & (~this.boD.bng);
        this.boD.bmG = this.boD.bng & (~this.boD.bmG);
        this.boD.bmY = this.boD.bmY & (~this.boD.bls);
        this.boD.bmY ^= this.boD.bmV;
        this.boD.bmk ^= this.boD.bmY;
        this.boD.blx ^= this.boD.bmk;
        this.boD.bmG ^= this.boD.bmY;
        this.boD.bnI ^= this.boD.bmG;
        this.boD.bnE = this.boD.bnE & (~this.boD.bls);
        this.boD.bnE ^= this.boD.bmw;
        this.boD.bmw = this.boD.bnE & (~this.boD.bng);
        this.boD.bnE = this.boD.bng & (~this.boD.bnE);
        this.boD.bmG = this.boD.blI & (~this.boD.bls);
        this.boD.bmY = this.boD.bmG & (~this.boD.blA);
        this.boD.bmk = this.boD.bmG & (~this.boD.blA);
        // bmV = blI AND bls, so bmF = bls AND NOT bmV is bls AND NOT blI. Likewise bnC = (bls OR
        // blI) AND NOT bls reduces to blI AND NOT bls. Example: bls 1100, blI 1010 gives bmF 0100
        // and bnC 0010.
        this.boD.bmV = this.boD.blI & this.boD.bls;
        this.boD.bmF = this.boD.bls & (~this.boD.bmV);
        this.boD.bmg = this.boD.blA | this.boD.bmF;
        this.boD.bnC = this.boD.bls | this.boD.blI;
        this.boD.bnC = this.boD.bnC & (~this.boD.bls);
        this.boD.bmS = this.boD.bls | this.boD.bmS;
        this.boD.bmS ^= this.boD.bnf;
        this.boD.bmw ^= this.boD.bmS;
        this.boD.blZ ^= this.boD.bmw;
        this.boD.bnE ^= this.boD.bmS;
        this.boD.blP ^= this.boD.bnE;
        this.boD.bnE = this.boD.bls & (~this.boD.blI);
        this.boD.bnh ^= this.boD.blt;
        this.boD.bmf ^= this.boD.bnh;
        this.boD.bmf &= (~this.boD.blB);
        this.boD.bmf ^= this.boD.bnL;
        this.boD.bmf = this.boD.blJ & this.boD.bmf;
        this.boD.bmf ^= this.boD.bnA;
        // Once updated, blY is the pivot of the next block, together with ble, blm, blu, bkW and
        // blC. Several fields, such as bnA and bnL or bnT and bmS, start as the same product of
        // ble and blY and then diverge.
        this.boD.blY ^= this.boD.bmf;
        this.boD.bmf = this.boD.blu | this.boD.blY;
        this.boD.bnA = this.boD.ble & (~this.boD.blY);
        this.boD.bnL = this.boD.ble & (~this.boD.blY);
        this.boD.bnh = this.boD.ble & this.boD.blY;
        this.boD.bnh = this.boD.blu & (~this.boD.bnh);
        this.boD.bns ^= this.boD.blY;
        // bmS = blY AND NOT blm, so bnf = blY AND NOT bmS equals blY AND blm, the same value bme
        // gets a few steps later. Example: blY 1100, blm 1010 gives bmS 0100 and bnf 1000.
        this.boD.bmS = this.boD.blY & (~this.boD.blm);
        this.boD.bmw = this.boD.ble & this.boD.bmS;
        this.boD.bnf = this.boD.blY & (~this.boD.bmS);
        this.boD.bmZ = this.boD.blu & (~this.boD.bnf);
        this.boD.bmD = this.boD.ble & (~this.boD.bmS);
        this.boD.bmD ^= this.boD.bmS;
        this.boD.bme = this.boD.blY & this.boD.blm;
        this.boD.bmy = this.boD.bme ^ this.boD.ble;
        this.boD.bmf ^= this.boD.bmy;
        this.boD.bmy = this.boD.bmy & this.boD.blu;
        this.boD.bnT = this.boD.ble & this.boD.blY;
        this.boD.bnV = this.boD.ble & (~this.boD.blY);
        this.boD.bnV = this.boD.bnV & this.boD.blu;
        this.boD.bnV ^= this.boD.bnz;
        this.boD.bnV = this.boD.bkW & (~this.boD.bnV);
        this.boD.bnz = this.boD.ble & (~this.boD.blY);
        this.boD.bnz ^= this.boD.bmS;
        this.boD.bmS = this.boD.ble & this.boD.blY;
        this.boD.bmS ^= this.boD.bme;
        this.boD.bnb = this.boD.bmS & this.boD.blu;
        this.boD.bmI = this.boD.bmS & (~this.boD.blu);
        this.boD.bmI ^= this.boD.bmS;
        this.boD.bmI = this.boD.bkW & this.boD.bmI;
        // After being masked by bkW, bmI is forced to 1 in every lane where blC is 1. It is later
        // XORed with bny and folded into blv.
        this.boD.bmI = this.boD.blC | this.boD.bmI;
        this.boD.bmS = this.boD.ble & this.boD.blY;
        this.boD.bny = this.boD.ble & (~this.boD.blY);
        this.boD.bny ^= this.boD.bme;
        this.boD.bny = this.boD.bny & this.boD.blu;
        this.boD.bny ^= this.boD.bns;
        this.boD.bny = this.boD.bkW & this.boD.bny;
        this.boD.bns = this.boD.blm ^ this.boD.blY;
        this.boD.bmS ^= this.boD.bns;
        this.boD.bmS = this.boD.bmS & (~this.boD.blu);
        this.boD.bmS ^= this.boD.bnz;
        this.boD.bme = this.boD.ble & (~this.boD.bns);
        this.boD.bme = this.boD.bme & this.boD.blu;
        this.boD.bnA ^= this.boD.bns;
        this.boD.bnb ^= this.boD.bnA;
        this.boD.bnb = this.boD.bkW & this.boD.bnb;
        this.boD.bnb ^= this.boD.bmf;
        this.boD.bmy ^= this.boD.bns;
        this.boD.bnv = this.boD.bmy ^ this.boD.bnv;
        this.boD.bmy = this.boD.blY & (~this.boD.bmV);
        this.boD.bns = this.boD.blm & (~this.boD.blY);
        this.boD.bmf = this.boD.blu & (~this.boD.bns);
        this.boD.bmf ^= this.boD.bnz;
        this.boD.bmf = this.boD.bkW & this.boD.bmf;
        this.boD.bnL ^= this.boD.bns;
        this.boD.bnz = this.boD.blu & (~this.boD.bnL);
        this.boD.bnz ^= this.boD.bnf;
        this.boD.bmf = this.boD.bnz ^ this.boD.bmf;
        // Clearing bmf where blC is 1 before XORing bnb makes blC select, lane by lane, between
        // bnb alone (blC 1) and bmf XOR bnb (blC 0). The result is folded into blN.
        this.boD.bmf &= (~this.boD.blC);
        this.boD.bmf ^= this.boD.bnb;
        this.boD.blN ^= this.boD.bmf;
        this.boD.bnL = this.boD.blu & (~this.boD.bnL);
        this.boD.bnL ^= this.boD.bmD;
        this.boD.bnV ^= this.boD.bnL;
        this.boD.bnL = this.boD.bns | this.boD.blY;
        this.boD.bnT ^= this.boD.bnL;
        this.boD.bnh ^= this.boD.bnT;
        this.boD.bnh = this.boD.bkW & this.boD.bnh;
        this.boD.bnh ^= this.boD.bmZ;
        this.boD.bnh |= this.boD.blC;
        this.boD.bnh ^= this.boD.bnv;
        // bnh collects the ble and blY terms, is ORed with blC, and then takes bnv and blr. It is
        // read again much later together with bkV and blX.
        this.boD.bnh ^= this.boD.blr;
        this.boD.bmw ^= this.boD.bnL;
        this.boD.bme ^= this.boD.bmw;
        this.boD.bny ^= this.boD.bme;
        this.boD.bny &= (~this.boD.blC);
        this.boD.bny ^= this.boD.bnV;
        this.boD.blR ^= this.boD.bny;
        this.boD.bny = this.boD.ble & this.boD.bns;
        this.boD.bny ^= this.boD.bns;
        this.boD.bny = this.boD.bkW & (~this.boD.bny);
        this.boD.bny ^= this.boD.bmS;
        this.boD.bmI ^= this.boD.bny;
        this.boD.blv ^= this.boD.bmI;
        this.boD.bmT = this.boD.bmT & (~this.boD.blt);
        this.boD.bmT ^= this.boD.blX;
        this.boD.bmT &= this.boD.blB;
        this.boD.bmT |= this.boD.bkV;
        this.boD.bmT ^= this.boD.bmi;
        this.boD.bmm ^= this.boD.bmT;
        this.boD.blS ^= this.boD.bmm;
        // blS is used right after its update: blL loses the lanes where blS is 1, and bmC is
        // replaced by blS AND NOT its old value.
        this.boD.blL &= (~this.boD.blS);
        this.boD.bmC = this.boD.blS & (~this.boD.bmC);
        this.boD.bmm = this.boD.blt | this.boD.blX;
        this.boD.bmm = this.boD.blB & (~this.boD.bmm);
        this.boD.bmc ^= this.boD.bmm;
        this.boD.bmc = this.boD.bld & this.boD.bmc;
        this.boD.bmc ^= this.boD.blW;
        // blO then drives the block below with bkU, blq and bng. bmm = blO AND NOT bkU makes bny =
        // blO AND NOT bmm equal to blO AND bkU. Example: blO 1100, bkU 1010 gives bmm 0100 and bny
        // 1000.
        this.boD.blO ^= this.boD.bmc;
        this.boD.bnB ^= this.boD.blO;
        this.boD.bmc = this.boD.bkU | this.boD.blO;
        this.boD.blW = this.boD.blq | this.boD.bmc;
        this.boD.blW |= this.boD.bng;
        this.boD.bmc |= this.boD.blq;
        this.boD.bmm = this.boD.blO & (~this.boD.bkU);
        this.boD.bmT = this.boD.bmm & (~this.boD.blq);
        this.boD.bmi = this.boD.bmm & (~this.boD.bng);
        this.boD.bmI = this.boD.bmm ^ this.boD.blq;
        this.boD.bmI ^= this.boD.bng;
        this.boD.bny = this.boD.blO & (~this.boD.bmm);
        this.boD.bmS = this.boD.bng | this.boD.bny;
        this.boD.bmS ^= this.boD.blO;
        this.boD.bns = this.boD.bny ^ this.boD.blq;
        this.boD.bns &= (~this.boD.bng);
        this.boD.bns ^= this.boD.bnQ;
        this.boD.bmc ^= this.boD.bny;
        this.boD.bmc &= (~this.boD.bng);
        this.boD.bmc ^= this.boD.blO;
        this.boD.bny = this.boD.bmm & (~this.boD.blq);
        this.boD.bnQ = this.boD.blq | this.boD.bmm;
        this.boD.bmn ^= this.boD.bnQ;
        this.boD.bnQ = this.boD.blO & (~this.boD.blq);
        this.boD.bnV = this.boD.blO & this.boD.bkU;
        this.boD.bme = this.boD.bkU ^ this.boD.blO;
        this.boD.bmw = this.boD.bme & (~this.boD.blq);
        this.boD.bmw ^= this.boD.bnV;
        this.boD.bnU ^= this.boD.bmw;
        this.boD.bmw = this.boD.bme & (~this.boD.blq);
        this.boD.bmw ^= this.boD.bmm;
        this.boD.bnQ ^= this.boD.bme;
        this.boD.bnQ = this.boD.bng | this.boD.bnQ;
        this.boD.bmm = this.boD.bkU & (~this.boD.blO);
        this.boD.bnV = this.boD.blq | this.boD.bmm;
        this.boD.bnV ^= this.boD.bme;
        this.boD.bnQ ^= this.boD.bnV;
        this.boD.bnV = this.boD.blq | this.boD.bmm;
        this.boD.bnV ^= this.boD.bkU;
        this.boD.bnL = this.boD.bng | this.boD.bnV;
        this.boD.bmi ^= this.boD.bnV;
        // With bmm redefined as bkU AND NOT blO, bnV = bmm OR blO equals bkU OR blO. bnv is
        // rebuilt three times from bnV AND NOT blq, because each version is consumed before the
        // next overwrite.
        this.boD.bnV = this.boD.bmm | this.boD.blO;
        this.boD.bnv = this.boD.bnV & (~this.boD.blq);
        this.boD.bnp ^= this.boD.bnv;
        this.boD.blW ^= this.boD.bnv;
        this.boD.bnv = this.boD.bnV & (~this.boD.blq);
        this.boD.bnv ^= this.boD.blO;
        this.boD.bnL ^= this.boD.bnv;
        this.boD.bnv = this.boD.bnV & (~this.boD.blq);
        this.boD.bnv ^= this.boD.bme;
        this.boD.bnv = this.boD.bng | this.boD.bnv;
        this.boD.bny = this.boD.bnV ^ this.boD.bny;
        this.boD.bnv = this.boD.bny ^ this.boD.bnv;
        this.boD.bny = this.boD.bmm & (~this.boD.blq);
        this.boD.bny = this.boD.bme ^ this.boD.bny;
        this.boD.bny = this.boD.bng | this.boD.bny;
        this.boD.bny = this.boD.bnB ^ this.boD.bny;
        this.boD.bmT ^= this.boD.bmm;
        this.boD.bmT ^= this.boD.bng;
        // This block starts from values held on entry in bkQ, blg, blo and blw. The three AND-NOT
        // steps feed bmr, which is ORed with bma, XORed with bmO and folded into blb.
        this.boD.bkQ = this.boD.blg & (~this.boD.bkQ);
        this.boD.blo = this.boD.bkQ & (~this.boD.blo);
        this.boD.blo = this.boD.blw & (~this.boD.blo);
        this.boD.bmr ^= this.boD.blo;
        this.boD.bmr |= this.boD.bma;
        this.boD.bmr ^= this.boD.bmO;
        this.boD.blb ^= this.boD.bmr;
        // blb now drives the next steps with bkT, bmX, bnF, blz, blj and blr. Fields such as bkQ,
        // blo and bmh are reused here as scratch, so their entry values are gone after this point.
        this.boD.bmr = this.boD.blb & (~this.boD.bmM);
        this.boD.bmr = this.boD.bmr & (~this.boD.blz);
        this.boD.bmO = this.boD.blb & this.boD.bkT;
        this.boD.bmO ^= this.boD.blj;
        this.boD.blo = this.boD.bkT ^ this.boD.blb;
        this.boD.blw = this.boD.blb & (~this.boD.bmX);
        this.boD.blw ^= this.boD.bmX;
        this.boD.blw |= this.boD.blz;
        this.boD.bkQ = this.boD.blb & this.boD.bkT;
        this.boD.bkQ ^= this.boD.bmh;
        this.boD.bmh = this.boD.blb & (~this.boD.bnF);
        this.boD.bmh ^= this.boD.bmX;
        this.boD.blg = this.boD.bmh | this.boD.blz;
        this.boD.blg ^= this.boD.blo;
        this.boD.bmh |= this.boD.blz;
        this.boD.bmh ^= this.boD.bkQ;
        this.boD.bmh |= this.boD.blr;
        this.boD.bkQ = this.boD.blb & (~this.boD.blj);
        this.boD.bkQ ^= this.boD.bmJ;
        this.boD.blw ^= this.boD.bkQ;
        this.boD.bmP = this.boD.blb & this.boD.bmP;
        this.boD.bmP |= this.boD.blz;
        this.boD.bkQ = this.boD.blb & (~this.boD.bkT);
        this.boD.bkQ ^= this.boD.bnF;
        this.boD.bmP ^= this.boD.bkQ;
        this.boD.bmh ^= this.boD.bmP;
        this.boD.bno = this.boD.blb & (~this.boD.bno);
        this.boD.bno ^= this.boD.bmM;
        this.boD.bmr ^= this.boD.bno;
        this.boD.bno = this.boD.blb & (~this.boD.bnF);
        this.boD.bno = this.boD.bno & (~this.boD.blz);
        this.boD.bno ^= this.boD.bmO;
        this.boD.bno = this.boD.bno & (~this.boD.blr);
        this.boD.bno ^= this.boD.blg;
        this.boD.bnF = this.boD.blb & this.boD.bnF;
        this.boD.bnF ^= this.boD.bmX;
        this.boD.bmo ^= this.boD.bnF;
        this.boD.bmo |= this.boD.blr;
        this.boD.bmo ^= this.boD.blw;
        // bma absorbs blV AND NOT bmo XOR bmh, and the following block splits it against blu, blC
        // and blS. bmJ = bma XOR blu is read several times before being rebuilt twice more from
        // bma and blu.
        this.boD.blw = this.boD.blV & (~this.boD.bmo);
        this.boD.blw ^= this.boD.bmh;
        this.boD.bma ^= this.boD.blw;
        this.boD.blw = this.boD.blu & (~this.boD.bma);
        this.boD.bmX = this.boD.blC & (~this.boD.blw);
        this.boD.blg = this.boD.blw ^ this.boD.blC;
        this.boD.blg = this.boD.blg & (~this.boD.blS);
        this.boD.bmO = this.boD.blC & this.boD.blw;
        this.boD.bmO = this.boD.bmO & (~this.boD.blS);
        this.boD.bmO ^= this.boD.blw;
        this.boD.bmM = this.boD.blu & (~this.boD.blw);
        this.boD.bmP = this.boD.blC & (~this.boD.bmM);
        this.boD.bmP ^= this.boD.bmM;
        this.boD.bmM = this.boD.blC & (~this.boD.bmM);
        this.boD.bmM |= this.boD.blS;
        this.boD.bkQ = this.boD.blC & (~this.boD.blw);
        this.boD.bmJ = this.boD.bma ^ this.boD.blu;
        this.boD.blo = this.boD.blC & this.boD.bmJ;
        this.boD.blo ^= this.boD.blw;
        this.boD.bnB = this.boD.blC & this.boD.bmJ;
        this.boD.bme = this.boD.bmJ ^ this.boD.blC;
        this.boD.bme = this.boD.bme & (~this.boD.blS);
        this.boD.bmX ^= this.boD.bmJ;
        this.boD.bmM ^= this.boD.bmX;
        this.boD.bmJ = this.boD.blC & (~this.boD.bmJ);
        this.boD.bmJ ^= this.boD.blw;
        this.boD.blL ^= this.boD.bmJ;
        this.boD.blL = this.boD.blK & (~this.boD.blL);
        this.boD.bmJ = this.boD.bma & this.boD.blu;
        this.boD.bmJ = this.boD.blC & this.boD.bmJ;
        this.boD.bmJ = this.boD.blu ^ this.boD.bmJ;
        this.boD.bmJ |= this.boD.blS;
        this.boD.blw = this.boD.blC & (~this.boD.bma);
        this.boD.bmJ = this.boD.blw ^ this.boD.bmJ;
        this.boD.bnj = this.boD.bma & (~this.boD.bnj);
        this.boD.bnj = this.boD.bmb ^ this.boD.bnj;
        // From here, a run of XOR folds updates lasting fields one after another: blb, blt, blp,
        // blD, bkX, blX and bkZ. Each keeps its previous content and adds the newly computed term,
        // and later terms read the updated versions.
        this.boD.blb ^= this.boD.bnj;
        this.boD.bnX = this.boD.bnX & (~this.boD.bma);
        this.boD.bnX = this.boD.bmx ^ this.boD.bnX;
        this.boD.blt ^= this.boD.bnX;
        this.boD.bnX = this.boD.bma | this.boD.blu;
        this.boD.bnd ^= this.boD.bnX;
        this.boD.bnj = this.boD.blS & (~this.boD.bnd);
        this.boD.bnj ^= this.boD.bmP;
        this.boD.bnj = this.boD.blK & (~this.boD.bnj);
        this.boD.bnd |= this.boD.blS;
        this.boD.bmb = this.boD.blS & (~this.boD.bnX);
        this.boD.bmb ^= this.boD.bmX;
        this.boD.bmb = this.boD.blK & this.boD.bmb;
        this.boD.bmX = this.boD.blC & this.boD.bma;
        this.boD.bmW = this.boD.bma & (~this.boD.bmW);
        this.boD.bmW = this.boD.bmx ^ this.boD.bmW;
        this.boD.blp ^= this.boD.bmW;
        // blx and blp generate a family of terms: bmx is their XOR, blw their AND, and bnT is blp
        // AND NOT blx. bmZ = blp OR (blx AND NOT blp) reduces to blp OR blx, the same value as
        // bmD. Example: blx 1100, blp 1010 gives bmZ 1110.
        this.boD.bmW = this.boD.blN & this.boD.blp;
        this.boD.bmx = this.boD.blx ^ this.boD.blp;
        this.boD.blw = this.boD.blx & this.boD.blp;
        this.boD.bnV = this.boD.blx & (~this.boD.blp);
        this.boD.bmZ = this.boD.blp | this.boD.bnV;
        this.boD.bnT = this.boD.blp & (~this.boD.blx);
        this.boD.bmD = this.boD.blp | this.boD.blx;
        this.boD.bmf = this.boD.blC & (~this.boD.bma);
        this.boD.bmf ^= this.boD.bma;
        this.boD.bnb = this.boD.bmf & (~this.boD.blS);
        this.boD.bnR = this.boD.bma & this.boD.bnR;
        this.boD.bnR = this.boD.blh ^ this.boD.bnR;
        this.boD.blD ^= this.boD.bnR;
        this.boD.bni ^= this.boD.bma;
        this.boD.bmC = this.boD.bni ^ this.boD.bmC;
        this.boD.bme = this.boD.bni ^ this.boD.bme;
        this.boD.bme = this.boD.blK & this.boD.bme;
        this.boD.bme ^= this.boD.bmC;
        this.boD.bmC = this.boD.bma & (~this.boD.blu);
        this.boD.bnB = this.boD.bmC ^ this.boD.bnB;
        this.boD.blg ^= this.boD.bnB;
        this.boD.blL ^= this.boD.blg;
        this.boD.bnk ^= this.boD.bmC;
        this.boD.bnk = this.boD.bnk & (~this.boD.blS);
        this.boD.bnk ^= this.boD.blo;
        this.boD.bnk = this.boD.blK & this.boD.bnk;
        this.boD.bnk ^= this.boD.bmO;
        this.boD.bnk = this.boD.bmA | this.boD.bnk;
        this.boD.bmX ^= this.boD.bmC;
        this.boD.bmX = this.boD.blK & (~this.boD.bmX);
        this.boD.bmX ^= this.boD.bmM;
        this.boD.bnk ^= this.boD.bmX;
        this.boD.bkX ^= this.boD.bnk;
        this.boD.bnk = this.boD.blC & this.boD.bmC;
        this.boD.bnk ^= this.boD.bmC;
        this.boD.bnk = this.boD.bnk & (~this.boD.blS);
        this.boD.bnk ^= this.boD.bnX;
        this.boD.bnj ^= this.boD.bnk;
        this.boD.bnj = this.boD.bnj & (~this.boD.bmA);
        this.boD.bnj ^= this.boD.blL;
        this.boD.bnj ^= this.boD.blV;
        this.boD.bkQ ^= this.boD.bmC;
        this.boD.bnb ^= this.boD.bkQ;
        this.boD.bmb ^= this.boD.bnb;
        this.boD.bmC = this.boD.blu | this.boD.bmC;
        this.boD.bnb = this.boD.bmC ^ this.boD.blC;
        this.boD.bnb = this.boD.bnb & (~this.boD.blS);
        this.boD.bnb ^= this.boD.bmf;
        this.boD.bnb = this.boD.blK & (~this.boD.bnb);
        this.boD.bnb ^= this.boD.bmJ;
        this.boD.bnb = this.boD.bmA | this.boD.bnb;
        this.boD.bnb ^= this.boD.bme;
        this.boD.blX ^= this.boD.bnb;
        // bnb = blX XOR (blt OR blX) equals blt AND NOT blX. bme, bmf and blL are then set to the
        // same value, blX AND NOT blt, and diverge later. Example: blt 1010, blX 1100 gives bnb
        // 0010 and bme 0100.
        this.boD.bnb = this.boD.blt | this.boD.blX;
        this.boD.bnb = this.boD.blX ^ this.boD.bnb;
        this.boD.bme = this.boD.blX & (~this.boD.blt);
        this.boD.bmJ = this.boD.blX & (~this.boD.bnh);
        this.boD.bmf = this.boD.blX & (~this.boD.blt);
        this.boD.bkQ = this.boD.blt | this.boD.blX;
        this.boD.blL = this.boD.blX & (~this.boD.blt);
        this.boD.bmC = this.boD.blC & this.boD.bmC;
        this.boD.bmC = this.boD.bnX ^ this.boD.bmC;
        this.boD.bnd ^= this.boD.bmC;
        this.boD.bnd = this.boD.blK & this.boD.bnd;
        this.boD.bmC = this.boD.blS | this.boD.bmC;
        this.boD.bmC = this.boD.bmP ^ this.boD.bmC;
        this.boD.bnd ^= this.boD.bmC;
        this.boD.bnd = this.boD.bnd & (~this.boD.bmA);
        this.boD.bnd ^= this.boD.bmb;
        this.boD.bkZ ^= this.boD.bnd;
        this.boD.bmo = this.boD.bmo & (~this.boD.blV);
        this.boD.bmo ^= this.boD.bmh;
        this.boD.blQ ^= this.boD.bmo;
        // blQ, now updated, is paired with bls, blI, blA and blY to build bmY, which is folded
        // into bkR. At this point bmV, bnE and bmp still hold values set in the bls block above.
        this.boD.bmo = this.boD.bls ^ this.boD.blQ;
        this.boD.bmo = this.boD.bmo & (~this.boD.blA);
        this.boD.bmh = this.boD.blQ & this.boD.bmV;
        this.boD.bmh = this.boD.bmh & (~this.boD.blA);
        this.boD.bnd = this.boD.blQ & this.boD.bnE;
        this.boD.bnd ^= this.boD.bmp;
        this.boD.bnd = this.boD.bnd & (~this.boD.blA);
        this.boD.bmb = this.boD.blQ & this.boD.bmp;
        this.boD.bmb ^= this.boD.bmp;
        this.boD.bmC = this.boD.blQ & (~this.boD.bls);
        this.boD.bmC = this.boD.bmC & this.boD.blA;
        this.boD.bmP = this.boD.blQ & (~this.boD.blI);
        this.boD.bmY = this.boD.bmP ^ this.boD.bmY;
        this.boD.bmY = this.boD.blY & this.boD.bmY;
        this.boD.bmP = this.boD.blQ & (~this.boD.blI);
        this.boD.bmP ^= this.boD.bmF;
        this.boD.bnd ^= this.boD.bmP;
        this.boD.bmY = this.boD.bnd ^ this.boD.bmY;
        this.boD.bmY |= this.boD.bkW;
        this.boD.bnd = this.boD.bmG ^ this.boD.blQ;
        this.boD.bnd ^= this.boD.blA;
        this.boD.bmP = this.boD.blQ & (~this.boD.bls);
        this.boD.bmP = this.boD.bls ^ this.boD.bmP;
        this.boD.bnX = this.boD.bmP & (~this.boD.blA);
        this.boD.bnX ^= this.boD.bmp;
        this.boD.bmP = this.boD.blA | this.boD.bmP;
        this.boD.bmP = this.boD.blQ ^ this.boD.bmP;
        this.boD.bmP = this.boD.blY & this.boD.bmP;
        this.boD.bmP ^= this.boD.bnX;
        this.boD.bmY ^= this.boD.bmP;
        this.boD.bkR ^= this.boD.bmY;
        // bmY, bmP and bnk all start as bkR AND NOT bnI. bnk then becomes bkR XOR that value,
        // which is bkR AND bnI. Example: bkR 1100, bnI 1010 gives 0100 and then 1000.
        this.boD.bmY = this.boD.bkR & (~this.boD.bnI);
        this.boD.bmP = this.boD.bkR & (~this.boD.bnI);
        this.boD.bnX = this.boD.bnV & this.boD.bkR;
        this.boD.bnX |= this.boD.bkZ;
        this.boD.bnk = this.boD.bkR & (~this.boD.bnI);
        this.boD.bnk = this.boD.bkR ^ this.boD.bnk;
        this.boD.bmX = this.boD.bmx & (~this.boD.bkR);
        this.boD.bmM = this.boD.bkR & (~this.boD.bnT);
        this.boD.bmM = this.boD.bmM & (~this.boD.bkZ);
        this.boD.bmO = this.boD.blQ & (~this.boD.bls);
        this.boD.bmO ^= this.boD.bmV;
        this.boD.bmk ^= this.boD.bmO;
        this.boD.bmk = this.boD.blY & this.boD.bmk;
        this.boD.bmO = this.boD.blQ & this.boD.bmV;
        this.boD.bmO ^= this.boD.bmp;
        this.boD.blo = this.boD.blQ & this.boD.blI;
        this.boD.bmC ^= this.boD.blo;
        this.boD.bmC = this.boD.blY & this.boD.bmC;
        this.boD.bmC ^= this.boD.bmh;
        this.boD.bmC |= this.boD.bkW;
        this.boD.blo = this.boD.blA | this.boD.blo;
        this.boD.blo ^= this.boD.bmb;
        this.boD.bmk ^= this.boD.blo;
        this.boD.bmG = this.boD.blQ & this.boD.bmG;
        this.boD.bmG ^= this.boD.bls;
        this.boD.bmg ^= this.boD.bmG;
        this.boD.bmg = this.boD.blY & (~this.boD.bmg);
        this.boD.bnE ^= this.boD.blQ;
        this.boD.bmG = this.boD.blQ & (~this.boD.bmV);
        this.boD.bmG ^= this.boD.bnC;
        this.boD.bmG = this.boD.blA & (~this.boD.bmG);
        this.boD.bmG ^= this.boD.bmO;
        this.boD.bmy ^= this.boD.bmG;
        this.boD.bmC ^= this.boD.bmy;
        this.boD.bkT ^= this.boD.bmC;
        this.boD.bmC = this.boD.blb & this.boD.bkT;
        this.boD.bmy = this.boD.bkT & this.boD.blp;
        this.boD.bmG = this.boD.blN & this.boD.bmy;
        this.boD.bmW ^= this.boD.bmy;
        this.boD.bnC = this.boD.bkT & (~this.boD.blp);
        // With bnC = bkT AND NOT blp, blo = bkT AND NOT bnC reduces to bkT AND blp. blg, bnB, bni
        // and bnR are each set to blN AND bnC and then diverge, so they are separate copies.
        // Example: bkT 1100, blp 1010 gives bnC 0100 and blo 1000.
        this.boD.blo = this.boD.bkT & (~this.boD.bnC);
        this.boD.bmb = this.boD.blN & (~this.boD.blo);
        this.boD.bmh = this.boD.blN & (~this.boD.bnC);
        this.boD.blg = this.boD.blN & this.boD.bnC;
        this.boD.bnB = this.boD.blN & this.boD.bnC;
        this.boD.bni = this.boD.blN & this.boD.bnC;
        this.boD.bni ^= this.boD.blp;
        this.boD.bmG ^= this.boD.bnC;
        this.boD.bnR = this.boD.blN & this.boD.bnC;
        this.boD.bnC = this.boD.blN & (~this.boD.bnC);
        this.boD.bnC = this.boD.blp ^ this.boD.bnC;
        this.boD.blh = this.boD.blN & (~this.boD.bkT);
        this.boD.blh = this.boD.bkT ^ this.boD.blh;
        this.boD.bnz = this.boD.blp ^ this.boD.bkT;
        this.boD.bmh = this.boD.bnz ^ this.boD.bmh;
        this.boD.bnf = this.boD.blN & (~this.boD.bnz);
        this.boD.bnf ^= this.boD.bmy;
        this.boD.bmy = this.boD.blN & this.boD.bnz;
        this.boD.bmy ^= this.boD.blo;
        this.boD.blo = this.boD.blp | this.boD.bkT;
        this.boD.bnR ^= this.boD.blo;
        this.boD.bmb ^= this.boD.blo;
        this.boD.bnA = this.boD.blN & (~this.boD.bkT);
        this.boD.bnA = this.boD.bnz ^ this.boD.bnA;
        this.boD.bmq = this.boD.blN & (~this.boD.bkT);
        this.boD.bmq = this.boD.blo ^ this.boD.bmq;
        this.boD.blo = this.boD.blp & (~this.boD.bkT);
        this.boD.bnG = this.boD.blN & this.boD.blo;
        this.boD.bnB = this.boD.blo ^ this.boD.bnB;
        this.boD.bnw = this.boD.blo | this.boD.bkT;
        this.boD.bnn = this.boD.blN & this.boD.bnw;
        this.boD.bnn = this.boD.bnz ^ this.boD.bnn;
        this.boD.bnq = this.boD.blN & this.boD.bnw;
        this.boD.bnq = this.boD.blp ^ this.boD.bnq;
        this.boD.bnN = this.boD.blQ & (~this.boD.bmF);
        this.boD.bnN ^= this.boD.bmp;
        this.boD.bnN = this.boD.blA | this.boD.bnN;
        this.boD.bnN ^= this.boD.bmO;
        this.boD.bmg ^= this.boD.bnN;
        this.boD.bmg = this.boD.bmg & (~this.boD.bkW);
        this.boD.bmg ^= this.boD.bmk;
        this.boD.blf ^= this.boD.bmg;
        // From blf and blv: bmg = (blf AND NOT blv) XOR blv equals blf OR blv. Alongside it, bmk =
        // blf AND NOT blv, bnN is their XOR and bmO is their AND. Example: blf 1100, blv 1010
        // gives bmg 1110, bmk 0100, bnN 0110 and bmO 1000.
        this.boD.bmg = this.boD.blf & (~this.boD.blv);
        this.boD.bmg ^= this.boD.blv;
        this.boD.bmk = this.boD.blf & (~this.boD.blv);
        this.boD.bnN = this.boD.blv ^ this.boD.blf;
        this.boD.bmO = this.boD.blf & this.boD.blv;
        this.boD.bmF = this.boD.blQ & (~this.boD.bmF);
        this.boD.bmF ^= this.boD.bmV;
        this.boD.bmo ^= this.boD.bmF;
        this.boD.bmF = this.boD.blY & (~this.boD.bmo);
        this.boD.bmF ^= this.boD.bnd;
        this.boD.bmo = this.boD.blY & this.boD.bmo;
        this.boD.bnd = this.boD.blI ^ this.boD.blQ;
        this.boD.bnd = this.boD.bnd & (~this.boD.blA);
        this.boD.bnd ^= this.boD.bnE;
        this.boD.bmo ^= this.boD.bnd;
        this.boD.bmo = this.boD.bmo & (~this.boD.bkW);
        this.boD.bmo ^= this.boD.bmF;
        this.boD.bll ^= this.boD.bmo;
        // bll and blX are combined with blt into the terms below. bmo starts as blX OR bll, so bmF
        // = bmo AND NOT blX is bll AND NOT blX before blt is ORed in. bmo is later reused as bll
        // AND NOT blX directly.
        this.boD.bmo = this.boD.blX | this.boD.bll;
        this.boD.blL ^= this.boD.bmo;
        this.boD.bmF = this.boD.bmo & (~this.boD.blX);
        this.boD.bmF |= this.boD.blt;
        this.boD.bnd = this.boD.bll & this.boD.blX;
        this.boD.bnE = this.boD.blt | this.boD.bnd;
        this.boD.bnE ^= this.boD.bmo;
        this.boD.bmV = this.boD.blt | this.boD.bnd;
        this.boD.bmp = this.boD.blX & (~this.boD.bnd);
        this.boD.bnr = this.boD.bmp ^ this.boD.blt;
        this.boD.bmf ^= this.boD.bll;
        this.boD.bmt = this.boD.bll ^ this.boD.blX;
        this.boD.bms = this.boD.blt | this.boD.bmt;
        this.boD.bms ^= this.boD.bnd;
        this.boD.bmN = this.boD.bmt & (~this.boD.blt);
        this.boD.bmN ^= this.boD.bmo;
        this.boD.bmo = this.boD.bll & (~this.boD.blX);
        this.boD.bmV ^= this.boD.bmo;
        this.boD.blT = this.boD.bmo & (~this.boD.blt);
        this.boD.blT ^= this.boD.blX;
        this.boD.bne = this.boD.bmo & (~this.boD.blt);
        this.boD.bmo = this.boD.bmo & (~this.boD.blt);
        this.boD.bmo ^= this.boD.bmt;
        this.boD.bmz ^= this.boD.bnF;
        this.boD.bmz |= this.boD.blr;
        this.boD.bmz ^= this.boD.bmr;
        // blM, updated here, masks the steps that follow: bnx, bmj, bnJ, bml, bnO, bnD, blc and
        // bnK each either OR in blM or clear its lanes before an XOR. Several of them then OR in
        // or clear bnt as well.
        this.boD.bmr = this.boD.blV & (~this.boD.bmz);
        this.boD.bmr ^= this.boD.bno;
        this.boD.blM ^= this.boD.bmr;
        this.boD.bnx |= this.boD.blM;
        this.boD.bnx ^= this.boD.bmK;
        this.boD.bnx |= this.boD.bnt;
        this.boD.bmj |= this.boD.blM;
        this.boD.bmj ^= this.boD.bnm;
        this.boD.bnJ |= this.boD.blM;
        this.boD.bnJ ^= this.boD.bmd;
        this.boD.bnJ = this.boD.bnJ & (~this.boD.bnt);
        this.boD.bnD = this.boD.bnD & (~this.boD.blM);
        this.boD.bnD ^= this.boD.bmL;
        this.boD.bml |= this.boD.blM;
        this.boD.bml ^= this.boD.bmR;
        this.boD.bml |= this.boD.bnt;
        this.boD.bml ^= this.boD.bnD;
        this.boD.bld ^= this.boD.bml;
        this.boD.bml = this.boD.bld | this.boD.blt;
        this.boD.bnD = this.boD.bkQ & (~this.boD.bld);
        this.boD.bnO |= this.boD.blM;
        this.boD.bnO ^= this.boD.bnW;
        this.boD.bnx ^= this.boD.bnO;
        this.boD.bkP ^= this.boD.bnx;
        // bkP, just updated, splits blR into two groups. bnO, bnW, bmd, bnm and bmK each start as
        // blR AND NOT bkP, while bmR and bmL start as blR AND bkP; each copy then follows its own
        // path.
        this.boD.bnx = this.boD.blv & (~this.boD.bkP);
        this.boD.bnx = this.boD.bkX & (~this.boD.bnx);
        this.boD.bnO = this.boD.blR & (~this.boD.bkP);
        this.boD.bnW = this.boD.blR & (~this.boD.bkP);
        this.boD.bmR = this.boD.blR & this.boD.bkP;
        this.boD.bmL = this.boD.blR & this.boD.bkP;
        this.boD.bmL = this.boD.blt & (~this.boD.bmL);
        this.boD.bmd = this.boD.blR & (~this.boD.bkP);
        this.boD.bmk = this.boD.bkP & this.boD.bmk;
        this.boD.bnN = this.boD.bnN & (~this.boD.bkP);
        this.boD.bnm = this.boD.blR & (~this.boD.bkP);
        this.boD.bnm = this.boD.bnm & this.boD.blt;
        this.boD.bmK = this.boD.blR & (~this.boD.bkP);
        this.boD.blc = this.boD.blc & (~this.boD.blM);
        this.boD.blc ^= this.boD.bnM;
        this.boD.blc |= this.boD.bnt;
        this.boD.blc ^= this.boD.bmj;
        this.boD.blz ^= this.boD.blc;
        this.boD.bnK = this.boD.bnK & (~this.boD.blM);
        this.boD.bnK ^= this.boD.bnl;
        this.boD.bnJ ^= this.boD.bnK;
        this.boD.bmQ ^= this.boD.bnJ;
        // bmQ, now updated, is combined with bkR, bkZ, blx, bnT, bmZ, bmD, bmx and blp in a long
        // run. In this run, the same few fields (bnJ, bnl, blc, bmD) are rebuilt several times.
        // Each version is consumed by another field before the slot is overwritten, so the order
        // of these steps fixes the result.
        this.boD.bnJ = this.boD.bmQ & this.boD.bnT;
        this.boD.bnJ = this.boD.bnJ & (~this.boD.bkR);
        this.boD.bnK = this.boD.bnT ^ this.boD.bmQ;
        this.boD.bnK |= this.boD.bkR;
        this.boD.bnl = this.boD.bmQ & this.boD.blx;
        this.boD.bnl ^= this.boD.blw;
        this.boD.blw = this.boD.bnl & (~this.boD.bkR);
        this.boD.blc = this.boD.bmQ & this.boD.bmZ;
        this.boD.blc |= this.boD.bkR;
        this.boD.bmj = this.boD.bmQ & (~this.boD.bmD);
        this.boD.bmj ^= this.boD.bmx;
        this.boD.bmX ^= this.boD.bmj;
        this.boD.bmX &= (~this.boD.bkZ);
        this.boD.bmX ^= this.boD.bnJ;
        this.boD.bnJ = this.boD.bmQ & (~this.boD.blx);
        this.boD.bnJ ^= this.boD.bmx;
        this.boD.blc ^= this.boD.bnJ;
        this.boD.bnJ = this.boD.bmQ & this.boD.blx;
        this.boD.bnJ ^= this.boD.blx;
        this.boD.bnJ |= this.boD.bkR;
        this.boD.bnV = this.boD.bmQ & this.boD.bnV;
        this.boD.bnK ^= this.boD.bnV;
        this.boD.bnK |= this.boD.bkZ;
        this.boD.bnV = this.boD.bmQ & this.boD.blx;
        this.boD.bnV ^= this.boD.bnT;
        this.boD.bnV = this.boD.bnV & (~this.boD.bkR);
        this.boD.bnV ^= this.boD.bnl;
        this.boD.bnV = this.boD.bnV & (~this.boD.bkZ);
        this.boD.bnV ^= this.boD.blc;
        this.boD.blc = this.boD.bkR | this.boD.bmQ;
        this.boD.blc = this.boD.bkZ & this.boD.blc;
        this.boD.bnl = this.boD.bmQ & (~this.boD.bmx);
        this.boD.bnl ^= this.boD.blx;
        this.boD.bnM = this.boD.bkR | this.boD.bnl;
        this.boD.bmr = this.boD.bmQ & (~this.boD.blx);
        this.boD.bmr = this.boD.bkR | this.boD.bmr;
        this.boD.bmr ^= this.boD.bnl;
        this.boD.bmD = this.boD.bmQ & (~this.boD.bmD);
        this.boD.bmD ^= this.boD.bnT;
        this.boD.bnl = this.boD.bmQ & this.boD.bnT;
        this.boD.bnl ^= this.boD.blp;
        this.boD.bnl = this.boD.bkR | this.boD.bnl;
        this.boD.bnl ^= this.boD.bmj;
        this.boD.bmM ^= this.boD.bnl;
        this.boD.bnl = this.boD.bmQ & (~this.boD.blp);
        this.boD.bnl ^= this.boD.bmx;
        this.boD.bnJ ^= this.boD.bnl;
        this.boD.blc ^= this.boD.bnJ;
        this.boD.bnJ |= this.boD.bkZ;
        this.boD.bnJ ^= this.boD.bmr;
        this.boD.blw ^= this.boD.bnl;
        this.boD.blw |= this.boD.bkZ;
        this.boD.blw ^= this.boD.bmD;
        this.boD.bmD = this.boD.bmQ & (~this.boD.bnT);
        this.boD.bmD ^= this.boD.blx;
        this.boD.bmD &= (~this.boD.bkR);
        this.boD.bnK ^= this.boD.bmD;
        this.boD.bmZ = this.boD.bmQ & this.boD.bmZ;
        this.boD.bmZ ^= this.boD.bnT;
        this.boD.bnM ^= this.boD.bmZ;
        this.boD.bnX ^= this.boD.bnM;
        // blV becomes bmz AND NOT blV XOR bno, reading both inputs before they are reused: bno is
        // rebuilt later from bmI, and blV itself is reset to blq OR bmT. The result is folded into
        // bly, which then masks the bnU, bmc, bmm and bnQ updates.
        this.boD.blV = this.boD.bmz & (~this.boD.blV);
        this.boD.blV ^= this.boD.bno;
        this.boD.bly ^= this.boD.blV;
        this.boD.bnU |= this.boD.bly;
        this.boD.bnU ^= this.boD.bns;
        this.boD.bnU &= this.boD.blG;
        this.boD.bmc &= (~this.boD.bly);
        this.boD.bmc ^= this.boD.bmT;
        this.boD.bmm |= this.boD.bly;
        this.boD.bmm ^= this.boD.bmI;
        // bmI = bli AND NOT bly, so bmT = bli AND NOT bmI equals bli AND bly. Example: bli 1100,
        // bly 1010 gives bmI 0100 and bmT 1000.
        this.boD.bmI = this.boD.bli & (~this.boD.bly);
        this.boD.bmT = this.boD.bli & (~this.boD.bmI);
        this.boD.bns = this.boD.bkS | this.boD.bmT;
        this.boD.blV = this.boD.blq | this.boD.bmT;
        this.boD.bmT |= this.boD.blq;
        this.boD.bmT = this.boD.blU & this.boD.bmT;
        this.boD.bno = this.boD.bmI & (~this.boD.blq);
        this.boD.bno ^= this.boD.bmI;
        this.boD.bno = this.boD.blU & this.boD.bno;
        this.boD.bnQ = this.boD.bnQ & (~this.boD.bly);
        this.boD.bnQ ^= this.boD.bnL;
        this.boD.bnU ^= this.boD.bnQ;
        this.boD.bkV ^= this.boD.bnU;
        // bnU = (bkV OR bnh) XOR bnh equals bkV AND NOT bnh. bnQ and bnU then both take that value
        // ANDed with blX. Example: bkV 1100, bnh 1010 gives 0100.
        this.boD.bnU = this.boD.bkV | this.boD.bnh;
        this.boD.bnU ^= this.boD.bnh;
        this.boD.bnQ = this.boD.bnU & this.boD.blX;
        this.boD.bnU &= this.boD.blX;
        this.boD.bnL = this.boD.blX & (~this.boD.bkV);
        this.boD.bnL = this.boD.blP & (~this.boD.bnL);
        this.boD.bmz = this.boD.bkV | this.boD.bnh;
        this.boD.bnM = this.boD.bmz & (~this.boD.blX);
        this.boD.bmz |= this.boD.blX;
        this.boD.bmZ = this.boD.bly ^ this.boD.blq;
        this.boD.bmZ = this.boD.blU & this.boD.bmZ;
        this.boD.bnT = this.boD.bly & (~this.boD.blq);
        this.boD.bnT = this.boD.bli ^ this.boD.bnT;
        this.boD.bnT = this.boD.blU & (~this.boD.bnT);
        this.boD.bnT = this.boD.bli ^ this.boD.bnT;
        this.boD.bnT |= this.boD.bkS;
        this.boD.bnT ^= this.boD.bno;
        this.boD.bnT &= (~this.boD.bla);
        this.boD.bnp |= this.boD.bly;
        this.boD.bnp ^= this.boD.blW;
        this.boD.bnp = this.boD.blG & (~this.boD.bnp);
        this.boD.bnp ^= this.boD.bmc;
        // bnu is formed from its entry value and bnp, then used as a mask. bnK, bmM and bnk are
        // cleared where bnu is 1, and bmX and blw are set there. bnK, bmM and bmX then fold into
        // blC, blI and bnt.
        this.boD.bnu = this.boD.bnp ^ this.boD.bnu;
        this.boD.bnK &= (~this.boD.bnu);
        this.boD.bnK ^= this.boD.blc;
        this.boD.blC ^= this.boD.bnK;
        this.boD.bmM &= (~this.boD.bnu);
        this.boD.bmM ^= this.boD.bnX;
        this.boD.blI ^= this.boD.bmM;
        this.boD.bmM = this.boD.bkR & (~this.boD.bnu);
        this.boD.bmX |= this.boD.bnu;
        this.boD.bmX ^= this.boD.bnV;
        this.boD.bnt ^= this.boD.bmX;
        this.boD.blw |= this.boD.bnu;
        this.boD.blw ^= this.boD.bnJ;
        this.boD.blw ^= this.boD.blG;
        this.boD.bnk &= (~this.boD.bnu);
        this.boD.bmn |= this.boD.bly;
        this.boD.bmn ^= this.boD.bmS;
        this.boD.bmn = this.boD.bmn & this.boD.blG;
        // bmS = bly XOR bli updates bnS, and bmX = bly AND NOT bli feeds bmE, bnV and blV. Several
        // of these terms are also masked by blq or blU before they reach bmT, bmZ and blc.
        this.boD.bmS = this.boD.bly ^ this.boD.bli;
        this.boD.bnS ^= this.boD.bmS;
        this.boD.bnJ = this.boD.bnS ^ this.boD.blU;
        this.boD.bnS |= this.boD.blU;
        this.boD.bmX = this.boD.bly & (~this.boD.bli);
        this.boD.bnV = this.boD.bmX ^ this.boD.blq;
        this.boD.bnV ^= this.boD.blU;
        this.boD.bmE ^= this.boD.bmX;
        this.boD.bmT ^= this.boD.bmE;
        this.boD.bmT &= (~this.boD.bkS);
        this.boD.bnX = this.boD.bmX & (~this.boD.blq);
        this.boD.bnK = this.boD.bmX & (~this.boD.blq);
        this.boD.bnK ^= this.boD.bmI;
        this.boD.blV ^= this.boD.bmX;
        this.boD.blc = this.boD.blU & (~this.boD.blV);
        this.boD.blc ^= this.boD.bnK;
        this.boD.bmT ^= this.boD.blc;
        this.boD.blV &= this.boD.blU;
        this.boD.blc = this.boD.bly & (~this.boD.blq);
        this.boD.blc ^= this.boD.bmI;
        this.boD.bmZ ^= this.boD.blc;
        this.boD.bmZ &= (~this.boD.bkS);
        this.boD.blc = this.boD.bly & (~this.boD.blq);
        this.boD.blc = this.boD.blU & (~this.boD.blc);
        // The method ends by leaving bnp = ((blq OR bly) XOR bmI) OR blU. Like every other field
        // written in this call, it stays in the shared state after return.
        this.boD.bnK = this.boD.blq | this.boD.bly;
        this.boD.bnK ^= this.boD.bmI;
        this.boD.bnp = this.boD.bnK | this.boD.blU;
    }
}
