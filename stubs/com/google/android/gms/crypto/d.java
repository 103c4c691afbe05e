package com.google.android.gms.crypto;

/**
 * Stand-in of the state that the Play services mixing step o works on: the int words it reads
 * and writes in place. Nothing in the build makes one.
 */
final class d {
    int bkP, bkQ, bkR, bkS, bkT, bkU, bkV, bkW, bkX, bkY, bkZ, blA, blC, blD, blE, blG, blI,
        blJ, blK, blL, blM, blN, blP, blQ, blR, blS, blT, blU, blV, blW, blX, blY, blZ, bla,
        blb, blc, bld, ble, blf, blg, blh, bli, blj, blk, bll, blm, bln, blo, blp, blq, blr,
        bls, blt, blu, blv, blw, blx, bly, blz, bmA, bmB, bmC, bmD, bmE, bmF, bmG, bmH, bmI,
        bmJ, bmK, bmL, bmM, bmN, bmO, bmP, bmQ, bmR, bmS, bmT, bmU, bmV, bmW, bmX, bmY, bmZ,
        bma, bmb, bmc, bmd, bme, bmf, bmg, bmh, bmi, bmj, bmk, bml, bmm, bmn, bmo, bmp, bmq,
        bmr, bms, bmt, bmu, bmv, bmw, bmx, bmy, bmz, bnA, bnB, bnC, bnD, bnE, bnF, bnG, bnH,
        bnI, bnJ, bnK, bnL, bnM, bnN, bnO, bnP, bnQ, bnR, bnS, bnT, bnU, bnV, bnW, bnX, bnY,
        bnZ, bna, bnb, bnc, bnd, bne, bnf, bng, bnh, bni, bnj, bnk, bnl, bnm, bnn, bno, bnp,
        bnq, bnr, bns, bnt, bnu, bnv, bnw, bnx, bny, bnz, boa, bob, boc, bod, boe, bof, bog,
        boh, boi, boj, bok, bol;
}
