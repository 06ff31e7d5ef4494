/*
 * Applies one fixed, branch-free round of AND, OR, XOR and NOT steps to the many integer fields of
 * a shared rt object, changing that object in place and returning nothing. tk holds only the rt
 * given at construction, so every effect of a call lands on that object and is seen by anything
 * else holding it. The steps run strictly in order. Most fields serve as scratch slots that are
 * overwritten and read again a few steps later. Others, such as T, R, D, E, j and br, are updated
 * by XOR with their own earlier value. Calls on one rt must not overlap.
 */
package com.google.android.gms.internal;

/**
 * Package-private and final. Its whole behaviour is the single method below, whose result lives
 * entirely in the bound rt.
 */
final class tk
  implements rv
{
  /**
   * The state this instance works on. It is never reassigned after construction, so all calls
   * through one tk mutate the same rt. A null here makes the first field access in the method
   * throw NullPointerException.
   */
  private rt a;
  
  /**
   * Stores the reference without copying or checking it. The caller keeps sharing the rt, so
   * changes made here are visible to it, and changes it makes feed the next call.
   */
  tk(rt state)
  {
    this.a = state;
  }
  
  // Mixes the shared state's fields with bitwise operations; the arguments are not used.
  @Override
  public final void a(byte[] input, byte[] output)
  {
    // Throughout, x ^ 0xFFFFFFFF flips every bit, so this step is ap &= ~I. Example with four low
    // bits: ap = 1100 and I = 1010 give ap = 0100. The next steps fold in bJ, bb and ar before am
    // absorbs ap.
    this.a.ap &= (this.a.I ^ 0xFFFFFFFF);
    this.a.ap = (this.a.bJ ^ this.a.ap);
    this.a.ap |= this.a.bb;
    this.a.ap = (this.a.ar ^ this.a.ap);
    // am and then T absorb ap by XOR. T keeps its old bits mixed in rather than being replaced, so
    // its value after the call depends on its value before. Because XOR is its own inverse,
    // folding the same ap in again would cancel it.
    this.a.am = (this.a.ap ^ this.a.am);
    this.a.T = (this.a.am ^ this.a.T);
    this.a.bk |= this.a.c;
    this.a.bk = (this.a.aQ ^ this.a.bk);
    this.a.bk |= this.a.I;
    this.a.bk = (this.a.bW ^ this.a.bk);
    this.a.aS = (this.a.bk ^ this.a.aS);
    this.a.aS &= this.a.k;
    this.a.aS = (this.a.bL ^ this.a.aS);
    this.a.R = (this.a.aS ^ this.a.R);
    // E is refreshed here from aA and bm, and most of the following steps read it, so this XOR
    // must stay ahead of them. E is changed again much later.
    this.a.aA = (this.a.bm ^ this.a.aA);
    this.a.E = (this.a.aA ^ this.a.E);
    // aA = E & a. The later bW step gives a & ~(E & a), which equals a & ~E. With E = 1100 and a =
    // 1010: E & a = 1000, and bW = 0010.
    this.a.aA = (this.a.E & this.a.a);
    this.a.bm = (this.a.ak & (this.a.aA ^ 0xFFFFFFFF));
    // aS and bL both receive ak & aA. bL is then narrowed at once to ac & ~bL, so the two end up
    // holding different values.
    this.a.aS = (this.a.ak & this.a.aA);
    this.a.bL = (this.a.ak & this.a.aA);
    this.a.bL = (this.a.ac & (this.a.bL ^ 0xFFFFFFFF));
    this.a.bk = (this.a.ac & this.a.aA);
    this.a.bW = (this.a.a & (this.a.aA ^ 0xFFFFFFFF));
    // aQ, am, ap and bW all start from the same ak & ~bW value and are then shaped differently. bW
    // is overwritten last; reordering these four steps would change what the first three see.
    this.a.aQ = (this.a.ak & (this.a.bW ^ 0xFFFFFFFF));
    this.a.am = (this.a.ak & (this.a.bW ^ 0xFFFFFFFF));
    this.a.am = (this.a.E ^ this.a.am);
    this.a.ap = (this.a.ak & (this.a.bW ^ 0xFFFFFFFF));
    this.a.ap = (this.a.aA ^ this.a.ap);
    this.a.ap |= this.a.ac;
    this.a.bW = (this.a.ak & (this.a.bW ^ 0xFFFFFFFF));
    // ar, bJ, aA and related values are built from E combined with ce, ch, be, ai and M, with g
    // and o as late masks. The aA from this family later feeds the D update.
    this.a.ar = (this.a.E | this.a.ce);
    this.a.ar = (this.a.ch ^ this.a.ar);
    this.a.ar = (this.a.ar ^ this.a.M);
    this.a.bJ = (this.a.be & (this.a.E ^ 0xFFFFFFFF));
    this.a.bJ &= this.a.M;
    this.a.bJ = (this.a.ch ^ this.a.bJ);
    // bJ becomes bJ & ~g and then ar ^ bJ. The ar it reads is the ce, ch and M value just built,
    // before ar is replaced by ce & ~E.
    this.a.bJ = (this.a.bJ & (this.a.g ^ 0xFFFFFFFF));
    this.a.bJ = (this.a.ar ^ this.a.bJ);
    this.a.ar = (this.a.ce & (this.a.E ^ 0xFFFFFFFF));
    this.a.ar = (this.a.ah ^ this.a.ar);
    this.a.ar &= this.a.M;
    // aT = E | a; with E = 1100 and a = 1010 that is 1110. It seeds aJ, bh, cg and bm before being
    // reused for E ^ a.
    this.a.aT = (this.a.E | this.a.a);
    this.a.aJ = (this.a.ak & (this.a.aT ^ 0xFFFFFFFF));
    this.a.aJ = (this.a.aT ^ this.a.aJ);
    this.a.aJ = (this.a.ac & (this.a.aJ ^ 0xFFFFFFFF));
    this.a.bh = (this.a.ak & this.a.aT);
    this.a.bh = (this.a.E ^ this.a.bh);
    this.a.bk = (this.a.bh ^ this.a.bk);
    this.a.bk |= this.a.M;
    this.a.bh = (this.a.ac & this.a.bh);
    this.a.cg = (this.a.aT | this.a.ac);
    this.a.bm = (this.a.aT ^ this.a.bm);
    this.a.aT = (this.a.bm ^ this.a.ac);
    // s = E & ~a, the bits set in E but clear in a (1100 and 1010 give 0100). It is reused several
    // times before being replaced by aT ^ s.
    this.a.s = (this.a.E & (this.a.a ^ 0xFFFFFFFF));
    this.a.bW = (this.a.s ^ this.a.bW);
    this.a.bW = (this.a.bW & (this.a.ac ^ 0xFFFFFFFF));
    this.a.bW = (this.a.bX ^ this.a.bW);
    this.a.bA = (this.a.s ^ this.a.ak);
    this.a.bh = (this.a.bA ^ this.a.bh);
    this.a.bA = (this.a.s & (this.a.ac ^ 0xFFFFFFFF));
    this.a.bA = (this.a.bm ^ this.a.bA);
    this.a.bA |= this.a.M;
    this.a.aS = (this.a.s ^ this.a.aS);
    this.a.bm = (this.a.ak & this.a.s);
    this.a.bm = (this.a.aA ^ this.a.bm);
    this.a.bm = (this.a.ac & (this.a.bm ^ 0xFFFFFFFF));
    this.a.bm = (this.a.aS ^ this.a.bm);
    this.a.bm = (this.a.bm & (this.a.M ^ 0xFFFFFFFF));
    this.a.bm = (this.a.aT ^ this.a.bm);
    this.a.s = (this.a.ak & this.a.s);
    // aT is overwritten with E ^ a, the positions where exactly one of the two is set (1100 ^ 1010
    // = 0110). Earlier readers of aT have already taken the E | a value.
    this.a.aT = (this.a.E ^ this.a.a);
    this.a.s = (this.a.aT ^ this.a.s);
    this.a.ap = (this.a.s ^ this.a.ap);
    this.a.ap = (this.a.ap & (this.a.M ^ 0xFFFFFFFF));
    this.a.aS = (this.a.ak & this.a.aT);
    this.a.aS = (this.a.aA ^ this.a.aS);
    this.a.aV = (this.a.ak & (this.a.aT ^ 0xFFFFFFFF));
    this.a.aV = (this.a.aA ^ this.a.aV);
    // These two steps give ai & E. The first takes ai & ~E, and the XOR with ai restores the
    // removed part: ai = 1010 and E = 1100 yield 0010, then 1000. M, E, g and o then shape the
    // result.
    this.a.aA = (this.a.ai & (this.a.E ^ 0xFFFFFFFF));
    this.a.aA = (this.a.ai ^ this.a.aA);
    this.a.aA &= this.a.M;
    this.a.aA = (this.a.E ^ this.a.aA);
    this.a.aA = (this.a.aA & (this.a.g ^ 0xFFFFFFFF));
    this.a.aA = (this.a.E ^ this.a.aA);
    this.a.aA = (this.a.o & (this.a.aA ^ 0xFFFFFFFF));
    // bR = a & ~E, the same value bW held after its first step. It feeds bO, aV, aQ and ao through
    // the following masks.
    this.a.bR = (this.a.a & (this.a.E ^ 0xFFFFFFFF));
    this.a.bO = (this.a.ak & this.a.bR);
    this.a.ao = (this.a.ac & (this.a.bO ^ 0xFFFFFFFF));
    this.a.ao = (this.a.am ^ this.a.ao);
    this.a.ao |= this.a.M;
    this.a.ao = (this.a.bh ^ this.a.ao);
    this.a.bO = (this.a.ac & this.a.bO);
    this.a.bO = (this.a.aV ^ this.a.bO);
    // aV takes ak & bR twice along two paths. Each copy is combined with a different field, aT or
    // bR, before bL and bA read it.
    this.a.aV = (this.a.ak & this.a.bR);
    this.a.aV = (this.a.aT ^ this.a.aV);
    this.a.bL = (this.a.aV ^ this.a.bL);
    this.a.bL |= this.a.M;
    this.a.aV = (this.a.ak & this.a.bR);
    this.a.aV = (this.a.bR ^ this.a.aV);
    this.a.aV = (this.a.ac & this.a.aV);
    this.a.aV = (this.a.s ^ this.a.aV);
    this.a.bA = (this.a.aV ^ this.a.bA);
    this.a.bA &= this.a.U;
    this.a.bA = (this.a.ao ^ this.a.bA);
    // br absorbs the chain by XOR, then sets bits in cf and clears bits in ay. cf gains every set
    // bit of br and ay loses them: br = 0110 turns ay = 1111 into 1001.
    this.a.br = (this.a.bA ^ this.a.br);
    this.a.cf |= this.a.br;
    this.a.ay &= (this.a.br ^ 0xFFFFFFFF);
    this.a.bA = (this.a.br | this.a.cb);
    this.a.ao = (this.a.ac & this.a.bR);
    this.a.ao = (this.a.bX ^ this.a.ao);
    this.a.ao &= (this.a.M ^ 0xFFFFFFFF);
    this.a.ao = (this.a.bO ^ this.a.ao);
    this.a.ao = (this.a.U & (this.a.ao ^ 0xFFFFFFFF));
    this.a.ao = (this.a.bm ^ this.a.ao);
    this.a.j = (this.a.ao ^ this.a.j);
    // ao holds j & bE here and j & ~bE a few steps later. Between the two, bm and bO take the
    // first form masked by ~bl, and bH absorbs it. The order of these assignments decides which
    // form each reader gets.
    this.a.ao = (this.a.j & this.a.bE);
    this.a.bm = (this.a.ao & (this.a.bl ^ 0xFFFFFFFF));
    this.a.bO = (this.a.ao & (this.a.bl ^ 0xFFFFFFFF));
    this.a.bH = (this.a.ao ^ this.a.bH);
    this.a.ao = (this.a.j & (this.a.bE ^ 0xFFFFFFFF));
    this.a.bX = (this.a.ao & (this.a.bl ^ 0xFFFFFFFF));
    this.a.bX = (this.a.ao ^ this.a.bX);
    this.a.aV = (this.a.ao ^ this.a.bl);
    this.a.s = (this.a.aL & (this.a.aV ^ 0xFFFFFFFF));
    this.a.aT = (this.a.aL & this.a.aV);
    this.a.aT = (this.a.bH ^ this.a.aT);
    this.a.ao &= this.a.aL;
    this.a.ao = (this.a.bX ^ this.a.ao);
    // bX = bE ^ j, and bH then masks it with ~aL. bV absorbs bX and splits into bh = aL & bV and
    // am = aL & ~bV.
    this.a.bX = (this.a.bE ^ this.a.j);
    this.a.bH = (this.a.bX & (this.a.aL ^ 0xFFFFFFFF));
    this.a.bV = (this.a.bX ^ this.a.bV);
    this.a.bh = (this.a.aL & this.a.bV);
    this.a.am = (this.a.aL & (this.a.bV ^ 0xFFFFFFFF));
    this.a.am = (this.a.j ^ this.a.am);
    // aw = bE | j, so bu = aw & ~j reduces to bE & ~j. With bE = 1100 and j = 1010: aw = 1110, and
    // bu = 0100.
    this.a.aw = (this.a.bE | this.a.j);
    this.a.bu = (this.a.aw & (this.a.j ^ 0xFFFFFFFF));
    this.a.bN = (this.a.aL | this.a.bu);
    this.a.bN = (this.a.aV ^ this.a.bN);
    this.a.ci = (this.a.bu ^ this.a.ci);
    this.a.bu = (this.a.ci & this.a.aL);
    this.a.bu = (this.a.j ^ this.a.bu);
    this.a.ci &= this.a.aL;
    this.a.bm = (this.a.aw ^ this.a.bm);
    this.a.ci = (this.a.bm ^ this.a.ci);
    this.a.aI = (this.a.aw ^ this.a.aI);
    this.a.aI = (this.a.aI & (this.a.aL ^ 0xFFFFFFFF));
    this.a.bm = (this.a.j & (this.a.bl ^ 0xFFFFFFFF));
    this.a.bm = (this.a.bE ^ this.a.bm);
    this.a.bm = (this.a.bm & (this.a.aL ^ 0xFFFFFFFF));
    this.a.bm = (this.a.bV ^ this.a.bm);
    // bV again takes bE & ~j, matching the earlier bu value. It is masked by ~bl along separate
    // paths, and cc then absorbs j ^ (bV & ~bl).
    this.a.bV = (this.a.bE & (this.a.j ^ 0xFFFFFFFF));
    this.a.bO = (this.a.bV ^ this.a.bO);
    this.a.s = (this.a.bO ^ this.a.s);
    this.a.bO = (this.a.bV & (this.a.bl ^ 0xFFFFFFFF));
    this.a.bO = (this.a.aw ^ this.a.bO);
    this.a.bh = (this.a.bO ^ this.a.bh);
    this.a.bH = (this.a.bO ^ this.a.bH);
    this.a.bV = (this.a.bV & (this.a.bl ^ 0xFFFFFFFF));
    this.a.bV = (this.a.j ^ this.a.bV);
    this.a.cc = (this.a.bV ^ this.a.cc);
    this.a.bV = (this.a.j ^ this.a.bl);
    this.a.bV = (this.a.aL | this.a.bV);
    this.a.bV = (this.a.bX ^ this.a.bV);
    this.a.aQ = (this.a.bR ^ this.a.aQ);
    this.a.aQ &= this.a.ac;
    this.a.aQ = (this.a.aS ^ this.a.aQ);
    this.a.ap = (this.a.aQ ^ this.a.ap);
    // aQ is rebuilt from bw and E with M and g. It reads bw as it stood on entry, since bw is
    // first written in the next group.
    this.a.aQ = (this.a.bw ^ this.a.E);
    this.a.aQ = (this.a.aQ & (this.a.M ^ 0xFFFFFFFF));
    this.a.aQ = (this.a.bw ^ this.a.aQ);
    this.a.aQ = (this.a.g | this.a.aQ);
    this.a.bw = (this.a.ai & (this.a.E ^ 0xFFFFFFFF));
    this.a.an = (this.a.bw ^ this.a.an);
    this.a.an = (this.a.g | this.a.an);
    this.a.aS = (this.a.bw & this.a.M);
    this.a.aS = (this.a.ch ^ this.a.aS);
    this.a.aS = (this.a.g | this.a.aS);
    this.a.aS = (this.a.bw ^ this.a.aS);
    this.a.aS &= this.a.o;
    this.a.aS = (this.a.bJ ^ this.a.aS);
    // aS absorbs H here and becomes the pivot for the next block. The following steps split values
    // by aS, P, af and d.
    this.a.aS = (this.a.aS ^ this.a.H);
    this.a.ci = (this.a.ci & (this.a.aS ^ 0xFFFFFFFF));
    this.a.ci = (this.a.bH ^ this.a.ci);
    // bH = aS & ~P here and P | aS a few steps on. by then takes bH & ~aS, which is P & ~aS: with
    // P = 1100 and aS = 1010, that is 1110 & 0101 = 0100.
    this.a.bH = (this.a.aS & (this.a.P ^ 0xFFFFFFFF));
    this.a.bJ = (this.a.af & this.a.bH);
    this.a.bH = (this.a.bH ^ this.a.af);
    // n absorbs bH ^ af. Much later this n is masked with ~X, mixed with bX, bE and au, and folded
    // into K.
    this.a.n = (this.a.bH ^ this.a.n);
    this.a.cc |= this.a.aS;
    this.a.bH = (this.a.P | this.a.aS);
    this.a.bw = (this.a.af & (this.a.bH ^ 0xFFFFFFFF));
    this.a.bw = (this.a.aS ^ this.a.bw);
    this.a.bw &= this.a.d;
    this.a.ch = (this.a.af & this.a.bH);
    this.a.bR = (this.a.af & (this.a.bH ^ 0xFFFFFFFF));
    this.a.bX = (this.a.d & (this.a.bR ^ 0xFFFFFFFF));
    this.a.bX = (this.a.by ^ this.a.bX);
    this.a.by = (this.a.bH & (this.a.aS ^ 0xFFFFFFFF));
    this.a.bO = (this.a.bH ^ this.a.af);
    this.a.aw = (this.a.d | this.a.bO);
    this.a.bB = (this.a.bH ^ this.a.bB);
    this.a.bw = (this.a.bB ^ this.a.bw);
    // bB = aS & P, so bI = aS & ~bB is the same as aS & ~P. Together with P & ~aS in by and P ^ aS
    // in bc, these cover each way the two can agree or differ.
    this.a.bB = (this.a.aS & this.a.P);
    this.a.aV = (this.a.d | this.a.bB);
    this.a.aW = (this.a.bB ^ this.a.af);
    this.a.aW = (this.a.aW ^ this.a.d);
    this.a.bI = (this.a.aS & (this.a.bB ^ 0xFFFFFFFF));
    this.a.bJ = (this.a.bI ^ this.a.bJ);
    this.a.au = (this.a.bI ^ this.a.au);
    this.a.au = (this.a.d | this.a.au);
    this.a.au = (this.a.af ^ this.a.au);
    this.a.bU = (this.a.bI ^ this.a.bU);
    this.a.bI = (this.a.d & (this.a.bU ^ 0xFFFFFFFF));
    this.a.bc = (this.a.P ^ this.a.aS);
    this.a.ch = (this.a.bc ^ this.a.ch);
    this.a.ch = (this.a.d | this.a.ch);
    this.a.bZ = (this.a.af & this.a.bc);
    this.a.bZ = (this.a.bB ^ this.a.bZ);
    this.a.bZ &= (this.a.d ^ 0xFFFFFFFF);
    this.a.bZ = (this.a.bU ^ this.a.bZ);
    this.a.bU = (this.a.af & this.a.bc);
    this.a.bU = (this.a.by ^ this.a.bU);
    this.a.bU = (this.a.d & (this.a.bU ^ 0xFFFFFFFF));
    this.a.bc = (this.a.af & (this.a.bc ^ 0xFFFFFFFF));
    this.a.bc = (this.a.bH ^ this.a.bc);
    this.a.bc = (this.a.d | this.a.bc);
    this.a.bc = (this.a.bR ^ this.a.bc);
    this.a.aB = (this.a.aS ^ this.a.aB);
    this.a.ch = (this.a.aB ^ this.a.ch);
    this.a.bx = (this.a.aB ^ this.a.bx);
    this.a.bu = (this.a.aS | this.a.bu);
    this.a.bu = (this.a.ao ^ this.a.bu);
    this.a.ao = (this.a.d & (this.a.aS ^ 0xFFFFFFFF));
    this.a.ao = (this.a.bJ ^ this.a.ao);
    this.a.s &= (this.a.aS ^ 0xFFFFFFFF);
    this.a.s = (this.a.aT ^ this.a.s);
    this.a.am = (this.a.am & (this.a.aS ^ 0xFFFFFFFF));
    this.a.am = (this.a.bV ^ this.a.am);
    // bV = af & ~aS, and then aS ^ bV, which equals aS | af because the two parts share no set
    // bits. With af = 1100 and aS = 1010: 0100, then 1110.
    this.a.bV = (this.a.af & (this.a.aS ^ 0xFFFFFFFF));
    this.a.bV = (this.a.aS ^ this.a.bV);
    this.a.bU = (this.a.bV ^ this.a.bU);
    this.a.bV = (this.a.d | this.a.bV);
    this.a.bh = (this.a.bh & (this.a.aS ^ 0xFFFFFFFF));
    this.a.bh = (this.a.bm ^ this.a.bh);
    this.a.aI = (this.a.aS | this.a.aI);
    this.a.aI = (this.a.bN ^ this.a.aI);
    // ah, at, ax and be are rebuilt from E with ax, be, ai, ce and M. ax and be are read as they
    // stood on entry before being overwritten, so their incoming values matter.
    this.a.bN = (this.a.ax & (this.a.E ^ 0xFFFFFFFF));
    this.a.bN = (this.a.ah ^ this.a.bN);
    this.a.ah = (this.a.bN & this.a.M);
    this.a.at = (this.a.bN ^ this.a.at);
    this.a.bN = (this.a.be & (this.a.E ^ 0xFFFFFFFF));
    this.a.bN = (this.a.ce ^ this.a.bN);
    this.a.ah = (this.a.bN ^ this.a.ah);
    this.a.ah = (this.a.g | this.a.ah);
    this.a.ax = (this.a.ax & (this.a.E ^ 0xFFFFFFFF));
    this.a.ax = (this.a.be ^ this.a.ax);
    this.a.ax &= this.a.M;
    // ce is replaced by E ^ ak. cg, bL, aJ and bk build on it.
    this.a.ce = (this.a.E ^ this.a.ak);
    this.a.cg = (this.a.ce ^ this.a.cg);
    this.a.bL = (this.a.cg ^ this.a.bL);
    this.a.aJ = (this.a.ce ^ this.a.aJ);
    this.a.bk = (this.a.aJ ^ this.a.bk);
    this.a.bk = (this.a.U & (this.a.bk ^ 0xFFFFFFFF));
    this.a.bk = (this.a.ap ^ this.a.bk);
    // l absorbs bk. l is read near the end as the mask in ce & ~l.
    this.a.l = (this.a.bk ^ this.a.l);
    this.a.bk = (this.a.E | this.a.ai);
    this.a.bk = (this.a.aO ^ this.a.bk);
    this.a.ar = (this.a.bk ^ this.a.ar);
    this.a.ax = (this.a.bk ^ this.a.ax);
    this.a.ah = (this.a.ax ^ this.a.ah);
    this.a.ax = (this.a.E | this.a.ai);
    this.a.ax = (this.a.w ^ this.a.ax);
    this.a.ax = (this.a.ax & (this.a.M ^ 0xFFFFFFFF));
    this.a.ax = (this.a.g | this.a.ax);
    this.a.ax = (this.a.ar ^ this.a.ax);
    this.a.ax = (this.a.o & (this.a.ax ^ 0xFFFFFFFF));
    this.a.ar = (this.a.E | this.a.be);
    this.a.ar = (this.a.M & this.a.ar);
    this.a.ar = (this.a.bN ^ this.a.ar);
    this.a.aQ = (this.a.ar ^ this.a.aQ);
    this.a.aA = (this.a.aQ ^ this.a.aA);
    // D absorbs the combined aA chain and is the main input of the next group. That group splits
    // values by T and D and folds them into I, bT, ak and aa.
    this.a.D = (this.a.aA ^ this.a.D);
    this.a.aA = (this.a.T ^ this.a.D);
    this.a.aR |= this.a.D;
    this.a.aR = (this.a.av ^ this.a.aR);
    this.a.av = (this.a.aR & (this.a.br ^ 0xFFFFFFFF));
    this.a.aR = (this.a.br & (this.a.aR ^ 0xFFFFFFFF));
    this.a.bj &= (this.a.D ^ 0xFFFFFFFF);
    this.a.bj = (this.a.bg ^ this.a.bj);
    this.a.av = (this.a.bj ^ this.a.av);
    this.a.I = (this.a.av ^ this.a.I);
    this.a.aR = (this.a.bj ^ this.a.aR);
    this.a.bT = (this.a.aR ^ this.a.bT);
    this.a.bP &= (this.a.D ^ 0xFFFFFFFF);
    this.a.bP = (this.a.aH ^ this.a.bP);
    this.a.aH = (this.a.bP & (this.a.br ^ 0xFFFFFFFF));
    this.a.bP = (this.a.br & (this.a.bP ^ 0xFFFFFFFF));
    // aR = T & ~D and bg = T & D. aQ = D & ~bg, which is D & ~T, and bN = (D | T) & ~D, which is
    // again T & ~D. With T = 1100 and D = 1010: aR = 0100, bg = 1000, aQ = 0010.
    this.a.aR = (this.a.T & (this.a.D ^ 0xFFFFFFFF));
    this.a.bj = (this.a.aR & (this.a.L ^ 0xFFFFFFFF));
    this.a.av = (this.a.aR & (this.a.L ^ 0xFFFFFFFF));
    this.a.bg = (this.a.T & this.a.D);
    this.a.aQ = (this.a.D & (this.a.bg ^ 0xFFFFFFFF));
    this.a.ar = (this.a.L | this.a.aQ);
    this.a.bN = (this.a.D | this.a.T);
    this.a.bN &= (this.a.D ^ 0xFFFFFFFF);
    this.a.bd |= this.a.D;
    this.a.bd = (this.a.bq ^ this.a.bd);
    this.a.aH = (this.a.bd ^ this.a.aH);
    this.a.ak = (this.a.aH ^ this.a.ak);
    this.a.bP = (this.a.bd ^ this.a.bP);
    this.a.aa = (this.a.bP ^ this.a.aa);
    this.a.bP = (this.a.D & (this.a.T ^ 0xFFFFFFFF));
    this.a.bs = (this.a.E ^ this.a.bs);
    this.a.aq = (this.a.bs ^ this.a.aq);
    this.a.aq = (this.a.aq & (this.a.M ^ 0xFFFFFFFF));
    this.a.aq = (this.a.bW ^ this.a.aq);
    this.a.aq = (this.a.U & this.a.aq);
    this.a.aq = (this.a.bL ^ this.a.aq);
    this.a.aj = (this.a.aq ^ this.a.aj);
    // The next block splits by aj, p, x and F, with h and N as late masks. p & aj and p & ~aj are
    // recomputed into several fields because each copy is reshaped before use.
    this.a.aq = (this.a.F | this.a.aj);
    this.a.bL = (this.a.p & (this.a.aj ^ 0xFFFFFFFF));
    this.a.bW = (this.a.p & (this.a.aj ^ 0xFFFFFFFF));
    this.a.bs = (this.a.p & this.a.aj);
    this.a.bs = (this.a.F & (this.a.bs ^ 0xFFFFFFFF));
    this.a.bD = (this.a.aj ^ this.a.bD);
    // bd = aj & ~x, so bq = aj & ~bd equals aj & x, the value ap receives shortly after. With aj =
    // 1100 and x = 1010: bd = 0100, and bq = 1000.
    this.a.bd = (this.a.aj & (this.a.x ^ 0xFFFFFFFF));
    this.a.aH = (this.a.p & this.a.bd);
    this.a.bq = (this.a.aj & (this.a.bd ^ 0xFFFFFFFF));
    this.a.bk = (this.a.F & (this.a.bq ^ 0xFFFFFFFF));
    this.a.aO = (this.a.p & (this.a.bd ^ 0xFFFFFFFF));
    this.a.aO = (this.a.bd ^ this.a.aO);
    this.a.ap = (this.a.aj & this.a.x);
    this.a.aJ = (this.a.ap ^ this.a.p);
    this.a.aq = (this.a.aJ ^ this.a.aq);
    this.a.aJ = (this.a.aJ & this.a.F);
    this.a.ce = (this.a.p & this.a.aj);
    this.a.cg = (this.a.p & (this.a.aj ^ 0xFFFFFFFF));
    this.a.cg = (this.a.cg & this.a.F);
    this.a.cg = (this.a.bK ^ this.a.cg);
    this.a.cg = (this.a.h & (this.a.cg ^ 0xFFFFFFFF));
    this.a.bK = (this.a.p & (this.a.aj ^ 0xFFFFFFFF));
    this.a.bK = (this.a.bd ^ this.a.bK);
    this.a.bd = (this.a.p & this.a.aj);
    this.a.bd = (this.a.ap ^ this.a.bd);
    this.a.bm = (this.a.bd & this.a.F);
    this.a.aT = (this.a.bd & (this.a.F ^ 0xFFFFFFFF));
    this.a.aT = (this.a.bd ^ this.a.aT);
    this.a.aT = (this.a.h & this.a.aT);
    this.a.aT = (this.a.N | this.a.aT);
    this.a.bd = (this.a.p & this.a.aj);
    this.a.bJ = (this.a.p & (this.a.aj ^ 0xFFFFFFFF));
    this.a.bJ = (this.a.ap ^ this.a.bJ);
    this.a.bJ = (this.a.bJ & this.a.F);
    this.a.bJ = (this.a.bD ^ this.a.bJ);
    this.a.bJ = (this.a.h & this.a.bJ);
    this.a.bD = (this.a.x ^ this.a.aj);
    this.a.bd = (this.a.bD ^ this.a.bd);
    this.a.bd &= (this.a.F ^ 0xFFFFFFFF);
    this.a.bd = (this.a.bK ^ this.a.bd);
    this.a.ap = (this.a.p & (this.a.bD ^ 0xFFFFFFFF));
    this.a.ap &= this.a.F;
    this.a.bL = (this.a.bD ^ this.a.bL);
    this.a.bm = (this.a.bL ^ this.a.bm);
    this.a.bm = (this.a.h & this.a.bm);
    this.a.bm = (this.a.aq ^ this.a.bm);
    this.a.aJ = (this.a.bD ^ this.a.aJ);
    this.a.bG = (this.a.aJ ^ this.a.bG);
    this.a.aJ = (this.a.aj & (this.a.bg ^ 0xFFFFFFFF));
    // bD is reused for x & ~aj, the opposite split to aj & ~x. Its previous value, x ^ aj, has
    // already fed bd, ap, bL and aJ.
    this.a.bD = (this.a.x & (this.a.aj ^ 0xFFFFFFFF));
    this.a.aq = (this.a.F & (this.a.bD ^ 0xFFFFFFFF));
    this.a.aq = (this.a.bK ^ this.a.aq);
    this.a.aq = (this.a.h & this.a.aq);
    this.a.bW = (this.a.bD ^ this.a.bW);
    this.a.bK = (this.a.F & (this.a.bW ^ 0xFFFFFFFF));
    this.a.bK = (this.a.bq ^ this.a.bK);
    this.a.aq = (this.a.bK ^ this.a.aq);
    this.a.aq &= (this.a.N ^ 0xFFFFFFFF);
    this.a.aq = (this.a.bm ^ this.a.aq);
    // Y absorbs aq and is later the mask for the e and A combinations. In the same way, C is
    // folded into bs and G absorbs aT at the end of this block.
    this.a.Y = (this.a.aq ^ this.a.Y);
    this.a.bW = (this.a.F & (this.a.bW ^ 0xFFFFFFFF));
    this.a.bW = (this.a.aO ^ this.a.bW);
    this.a.cg = (this.a.bW ^ this.a.cg);
    this.a.bW = (this.a.bD | this.a.aj);
    this.a.ce = (this.a.bW ^ this.a.ce);
    this.a.bs = (this.a.ce ^ this.a.bs);
    this.a.bs = (this.a.h & this.a.bs);
    this.a.bs = (this.a.bk ^ this.a.bs);
    this.a.bs |= this.a.N;
    this.a.bs = (this.a.bG ^ this.a.bs);
    this.a.bs = (this.a.bs ^ this.a.C);
    this.a.aH = (this.a.bW ^ this.a.aH);
    this.a.ap = (this.a.aH ^ this.a.ap);
    this.a.bJ = (this.a.ap ^ this.a.bJ);
    this.a.bJ = (this.a.bJ & (this.a.N ^ 0xFFFFFFFF));
    this.a.bJ = (this.a.cg ^ this.a.bJ);
    // ac absorbs bJ here, after its earlier value served the E and a splits. Later reads such as
    // ac & ~a see this updated value.
    this.a.ac = (this.a.bJ ^ this.a.ac);
    this.a.bJ = (this.a.p & this.a.bD);
    this.a.bJ = (this.a.bD ^ this.a.bJ);
    this.a.bJ = (this.a.h & (this.a.bJ ^ 0xFFFFFFFF));
    this.a.bJ = (this.a.bd ^ this.a.bJ);
    this.a.aT = (this.a.bJ ^ this.a.aT);
    this.a.G = (this.a.aT ^ this.a.G);
    // be starts from its incoming value and E, then mixes in ai, M, g and at before reaching ad
    // through ax. W then loses the bits set in ad, and aN becomes ad & ~aN.
    this.a.be = (this.a.be & (this.a.E ^ 0xFFFFFFFF));
    this.a.be = (this.a.ai ^ this.a.be);
    this.a.be &= this.a.M;
    this.a.be |= this.a.g;
    this.a.be = (this.a.at ^ this.a.be);
    this.a.ax = (this.a.be ^ this.a.ax);
    this.a.ad = (this.a.ax ^ this.a.ad);
    this.a.W &= (this.a.ad ^ 0xFFFFFFFF);
    this.a.aN = (this.a.ad & (this.a.aN ^ 0xFFFFFFFF));
    this.a.ax = (this.a.E | this.a.ai);
    this.a.ax = (this.a.M & (this.a.ax ^ 0xFFFFFFFF));
    this.a.an = (this.a.ax ^ this.a.an);
    this.a.an = (this.a.o & this.a.an);
    this.a.an = (this.a.ah ^ this.a.an);
    // Z absorbs an. The following block splits by Z, f, B and br.
    this.a.Z = (this.a.an ^ this.a.Z);
    this.a.bM = (this.a.Z ^ this.a.bM);
    this.a.an = (this.a.f | this.a.Z);
    this.a.ah = (this.a.B | this.a.an);
    this.a.ah = (this.a.br | this.a.ah);
    this.a.an = (this.a.B | this.a.an);
    // ax = Z & ~f, so bJ = Z & ~ax is Z & f. With Z = 1100 and f = 1010: ax = 0100, and bJ = 1000.
    this.a.ax = (this.a.Z & (this.a.f ^ 0xFFFFFFFF));
    this.a.be = (this.a.ax & (this.a.B ^ 0xFFFFFFFF));
    this.a.at = (this.a.ax & (this.a.br ^ 0xFFFFFFFF));
    this.a.aT = (this.a.ax ^ this.a.B);
    this.a.aT ^= this.a.br;
    this.a.bJ = (this.a.Z & (this.a.ax ^ 0xFFFFFFFF));
    this.a.bd = (this.a.br | this.a.bJ);
    this.a.bd = (this.a.Z ^ this.a.bd);
    this.a.bD = (this.a.bJ ^ this.a.B);
    this.a.bD = (this.a.bD & (this.a.br ^ 0xFFFFFFFF));
    this.a.bD = (this.a.cb ^ this.a.bD);
    this.a.an = (this.a.bJ ^ this.a.an);
    this.a.an = (this.a.an & (this.a.br ^ 0xFFFFFFFF));
    this.a.an = (this.a.Z ^ this.a.an);
    this.a.bJ = (this.a.ax & (this.a.B ^ 0xFFFFFFFF));
    this.a.cb = (this.a.B | this.a.ax);
    this.a.ay = (this.a.cb ^ this.a.ay);
    this.a.cb = (this.a.Z & (this.a.B ^ 0xFFFFFFFF));
    this.a.cg = (this.a.Z & this.a.f);
    this.a.ap = (this.a.f ^ this.a.Z);
    this.a.aH = (this.a.ap & (this.a.B ^ 0xFFFFFFFF));
    this.a.aH = (this.a.cg ^ this.a.aH);
    this.a.cf = (this.a.aH ^ this.a.cf);
    this.a.aH = (this.a.ap & (this.a.B ^ 0xFFFFFFFF));
    this.a.aH = (this.a.ax ^ this.a.aH);
    this.a.cb = (this.a.ap ^ this.a.cb);
    this.a.cb = (this.a.br | this.a.cb);
    // ax is reused for f & ~Z, so the later cg = ax | Z equals f | Z. B and br then mask it into
    // bG, bW and bJ, and bJ absorbs bM.
    this.a.ax = (this.a.f & (this.a.Z ^ 0xFFFFFFFF));
    this.a.cg = (this.a.B | this.a.ax);
    this.a.cg = (this.a.ap ^ this.a.cg);
    this.a.cb = (this.a.cg ^ this.a.cb);
    this.a.cg = (this.a.B | this.a.ax);
    this.a.cg = (this.a.f ^ this.a.cg);
    this.a.bW = (this.a.br | this.a.cg);
    this.a.at = (this.a.cg ^ this.a.at);
    this.a.cg = (this.a.ax | this.a.Z);
    this.a.bG = (this.a.cg & (this.a.B ^ 0xFFFFFFFF));
    this.a.bA = (this.a.bG ^ this.a.bA);
    this.a.ah = (this.a.bG ^ this.a.ah);
    this.a.bG = (this.a.cg & (this.a.B ^ 0xFFFFFFFF));
    this.a.bG = (this.a.Z ^ this.a.bG);
    this.a.bW = (this.a.bG ^ this.a.bW);
    this.a.bG = (this.a.cg & (this.a.B ^ 0xFFFFFFFF));
    this.a.bG = (this.a.ap ^ this.a.bG);
    this.a.bG = (this.a.br | this.a.bG);
    this.a.bJ = (this.a.cg ^ this.a.bJ);
    this.a.bG = (this.a.bJ ^ this.a.bG);
    this.a.bJ = (this.a.ax & (this.a.B ^ 0xFFFFFFFF));
    this.a.bJ = (this.a.ap ^ this.a.bJ);
    this.a.bJ = (this.a.br | this.a.bJ);
    this.a.bJ = (this.a.bM ^ this.a.bJ);
    this.a.be = (this.a.ax ^ this.a.be);
    this.a.be = (this.a.be ^ this.a.br);
    // This chain reads b, r, z, H and aC as they stood on entry, since none of them has been
    // written yet in this call. It builds toward m from aZ, al, e, u and bi.
    this.a.b = (this.a.r & (this.a.b ^ 0xFFFFFFFF));
    this.a.z = (this.a.b & (this.a.z ^ 0xFFFFFFFF));
    this.a.z = (this.a.H & (this.a.z ^ 0xFFFFFFFF));
    this.a.aC = (this.a.z ^ this.a.aC);
    this.a.aC |= this.a.al;
    this.a.aC = (this.a.aZ ^ this.a.aC);
    // m absorbs aC and is then split by e, bi, bQ and u. It is changed again later by m ^ bu.
    this.a.m = (this.a.aC ^ this.a.m);
    this.a.aC = (this.a.m & (this.a.aX ^ 0xFFFFFFFF));
    this.a.aC = (this.a.aC & (this.a.K ^ 0xFFFFFFFF));
    this.a.aZ = (this.a.m & this.a.e);
    this.a.aZ = (this.a.u ^ this.a.aZ);
    this.a.z = (this.a.e ^ this.a.m);
    this.a.H = (this.a.m & (this.a.bi ^ 0xFFFFFFFF));
    this.a.H = (this.a.bi ^ this.a.H);
    this.a.H |= this.a.K;
    this.a.b = (this.a.m & this.a.e);
    this.a.b = (this.a.as ^ this.a.b);
    this.a.as = (this.a.m & (this.a.bQ ^ 0xFFFFFFFF));
    this.a.as = (this.a.bi ^ this.a.as);
    this.a.r = (this.a.as | this.a.K);
    this.a.r = (this.a.z ^ this.a.r);
    this.a.as |= this.a.K;
    this.a.as = (this.a.b ^ this.a.as);
    this.a.as |= this.a.C;
    this.a.b = (this.a.m & (this.a.u ^ 0xFFFFFFFF));
    this.a.b = (this.a.aU ^ this.a.b);
    this.a.H = (this.a.b ^ this.a.H);
    this.a.ba = (this.a.m & this.a.ba);
    this.a.ba |= this.a.K;
    this.a.b = (this.a.m & (this.a.e ^ 0xFFFFFFFF));
    this.a.b = (this.a.bQ ^ this.a.b);
    this.a.ba = (this.a.b ^ this.a.ba);
    this.a.as = (this.a.ba ^ this.a.as);
    this.a.bz = (this.a.m & (this.a.bz ^ 0xFFFFFFFF));
    this.a.bz = (this.a.aX ^ this.a.bz);
    this.a.aC = (this.a.bz ^ this.a.aC);
    this.a.bz = (this.a.m & (this.a.bQ ^ 0xFFFFFFFF));
    this.a.bz &= (this.a.K ^ 0xFFFFFFFF);
    this.a.bz = (this.a.aZ ^ this.a.bz);
    this.a.bz &= (this.a.C ^ 0xFFFFFFFF);
    this.a.bz = (this.a.r ^ this.a.bz);
    this.a.bQ = (this.a.m & this.a.bQ);
    this.a.bQ = (this.a.bi ^ this.a.bQ);
    this.a.az = (this.a.bQ ^ this.a.az);
    this.a.az |= this.a.C;
    this.a.az = (this.a.H ^ this.a.az);
    this.a.H = (this.a.ag & (this.a.az ^ 0xFFFFFFFF));
    this.a.H = (this.a.as ^ this.a.H);
    // al absorbs H and starts the block that splits by al, F, N, ad and V. F & ~al and al ^ F are
    // the two bases most of the following values are built on.
    this.a.al = (this.a.H ^ this.a.al);
    this.a.H = (this.a.F & (this.a.al ^ 0xFFFFFFFF));
    this.a.bi = (this.a.N & (this.a.H ^ 0xFFFFFFFF));
    this.a.r = (this.a.H ^ this.a.N);
    this.a.r &= (this.a.ad ^ 0xFFFFFFFF);
    this.a.aZ = (this.a.N & this.a.H);
    this.a.aZ &= (this.a.ad ^ 0xFFFFFFFF);
    this.a.aZ = (this.a.H ^ this.a.aZ);
    this.a.aX = (this.a.F & (this.a.H ^ 0xFFFFFFFF));
    this.a.ba = (this.a.N & (this.a.aX ^ 0xFFFFFFFF));
    this.a.ba = (this.a.aX ^ this.a.ba);
    this.a.aX = (this.a.N & (this.a.aX ^ 0xFFFFFFFF));
    this.a.aX = (this.a.ad | this.a.aX);
    this.a.b = (this.a.N & (this.a.H ^ 0xFFFFFFFF));
    this.a.aU = (this.a.al ^ this.a.F);
    this.a.z = (this.a.N & this.a.aU);
    this.a.z = (this.a.H ^ this.a.z);
    this.a.bM = (this.a.N & this.a.aU);
    this.a.ap = (this.a.aU ^ this.a.N);
    this.a.ap = (this.a.ap & (this.a.ad ^ 0xFFFFFFFF));
    this.a.bi = (this.a.aU ^ this.a.bi);
    this.a.aX = (this.a.bi ^ this.a.aX);
    this.a.aU = (this.a.N & (this.a.aU ^ 0xFFFFFFFF));
    this.a.aU = (this.a.H ^ this.a.aU);
    // W takes aU ^ W and is masked by ~V. It later absorbs r and feeds bu, into which ag is
    // finally mixed.
    this.a.W = (this.a.aU ^ this.a.W);
    this.a.W = (this.a.V & (this.a.W ^ 0xFFFFFFFF));
    this.a.aU = (this.a.al & this.a.F);
    this.a.aU = (this.a.N & this.a.aU);
    this.a.aU = (this.a.F ^ this.a.aU);
    this.a.aU = (this.a.ad | this.a.aU);
    this.a.H = (this.a.N & (this.a.al ^ 0xFFFFFFFF));
    this.a.aU = (this.a.H ^ this.a.aU);
    this.a.bu = (this.a.al & (this.a.bu ^ 0xFFFFFFFF));
    this.a.bu = (this.a.am ^ this.a.bu);
    this.a.m = (this.a.bu ^ this.a.m);
    this.a.ci = (this.a.ci & (this.a.al ^ 0xFFFFFFFF));
    this.a.ci = (this.a.aI ^ this.a.ci);
    // E changes here for the second time. Every later step reads the new E, while earlier steps
    // used the value from the first update.
    this.a.E = (this.a.ci ^ this.a.E);
    this.a.ci = (this.a.al | this.a.F);
    this.a.bo = (this.a.ci ^ this.a.bo);
    this.a.bu = (this.a.ad & (this.a.bo ^ 0xFFFFFFFF));
    this.a.bu = (this.a.ba ^ this.a.bu);
    this.a.bu = (this.a.V & (this.a.bu ^ 0xFFFFFFFF));
    this.a.bo = (this.a.ad | this.a.bo);
    this.a.am = (this.a.ad & (this.a.ci ^ 0xFFFFFFFF));
    this.a.am = (this.a.bi ^ this.a.am);
    this.a.am = (this.a.V & this.a.am);
    this.a.bi = (this.a.N & this.a.al);
    this.a.bh = (this.a.al & (this.a.bh ^ 0xFFFFFFFF));
    this.a.bh = (this.a.aI ^ this.a.bh);
    this.a.A = (this.a.bh ^ this.a.A);
    // cg = I & ~A, so bk = A | cg equals A | I, the same value aO gets. With A = 1100 and I =
    // 1010: cg = 0010, and bk = 1110.
    this.a.bh = (this.a.Y & this.a.A);
    this.a.aI = (this.a.I ^ this.a.A);
    this.a.H = (this.a.I & this.a.A);
    this.a.cg = (this.a.I & (this.a.A ^ 0xFFFFFFFF));
    this.a.bk = (this.a.A | this.a.cg);
    this.a.ce = (this.a.A & (this.a.I ^ 0xFFFFFFFF));
    this.a.aO = (this.a.A | this.a.I);
    this.a.aq = (this.a.N & (this.a.al ^ 0xFFFFFFFF));
    this.a.aq = (this.a.al ^ this.a.aq);
    this.a.bm = (this.a.aq & (this.a.ad ^ 0xFFFFFFFF));
    this.a.cc = (this.a.al & this.a.cc);
    this.a.cc = (this.a.s ^ this.a.cc);
    this.a.O = (this.a.cc ^ this.a.O);
    this.a.bt = (this.a.al ^ this.a.bt);
    this.a.aN = (this.a.bt ^ this.a.aN);
    this.a.ap = (this.a.bt ^ this.a.ap);
    this.a.ap = (this.a.V & this.a.ap);
    this.a.ap = (this.a.aN ^ this.a.ap);
    this.a.aN = (this.a.al & (this.a.F ^ 0xFFFFFFFF));
    this.a.bM = (this.a.aN ^ this.a.bM);
    this.a.r = (this.a.bM ^ this.a.r);
    this.a.W = (this.a.r ^ this.a.W);
    this.a.bv = (this.a.aN ^ this.a.bv);
    this.a.bv &= (this.a.ad ^ 0xFFFFFFFF);
    this.a.bv = (this.a.z ^ this.a.bv);
    this.a.bv = (this.a.V & this.a.bv);
    this.a.bv = (this.a.aZ ^ this.a.bv);
    this.a.bv |= this.a.aL;
    this.a.bi = (this.a.aN ^ this.a.bi);
    this.a.bi = (this.a.V & (this.a.bi ^ 0xFFFFFFFF));
    this.a.bi = (this.a.aX ^ this.a.bi);
    this.a.bv = (this.a.bi ^ this.a.bv);
    // i absorbs bv. i is read later as the mask in bI = i & ~bI.
    this.a.i = (this.a.bv ^ this.a.i);
    this.a.bv = (this.a.N & this.a.aN);
    this.a.bv = (this.a.aN ^ this.a.bv);
    this.a.bv = (this.a.bv & (this.a.ad ^ 0xFFFFFFFF));
    this.a.bv = (this.a.ci ^ this.a.bv);
    this.a.bu = (this.a.bv ^ this.a.bu);
    this.a.bu = (this.a.bu & (this.a.aL ^ 0xFFFFFFFF));
    this.a.bu = (this.a.W ^ this.a.bu);
    this.a.bu = (this.a.bu ^ this.a.ag);
    this.a.b = (this.a.aN ^ this.a.b);
    this.a.bm = (this.a.b ^ this.a.bm);
    this.a.am = (this.a.bm ^ this.a.am);
    this.a.aN = (this.a.F | this.a.aN);
    this.a.bm = (this.a.aN ^ this.a.N);
    this.a.bm &= (this.a.ad ^ 0xFFFFFFFF);
    this.a.bm = (this.a.aq ^ this.a.bm);
    this.a.bm = (this.a.V & (this.a.bm ^ 0xFFFFFFFF));
    this.a.bm = (this.a.aU ^ this.a.bm);
    this.a.bm = (this.a.aL | this.a.bm);
    this.a.bm = (this.a.ap ^ this.a.bm);
    // ai absorbs bm. Then bm = E | ai, and ai ^ bm leaves E & ~ai: with E = 1100 and ai = 1010,
    // 1110 then 0100. ap, aq and W all take ai & ~E, the reverse split.
    this.a.ai = (this.a.bm ^ this.a.ai);
    this.a.bm = (this.a.E | this.a.ai);
    this.a.bm = (this.a.ai ^ this.a.bm);
    this.a.ap = (this.a.ai & (this.a.E ^ 0xFFFFFFFF));
    this.a.aU = (this.a.ai & (this.a.bs ^ 0xFFFFFFFF));
    this.a.aq = (this.a.ai & (this.a.E ^ 0xFFFFFFFF));
    this.a.b = (this.a.E | this.a.ai);
    this.a.W = (this.a.ai & (this.a.E ^ 0xFFFFFFFF));
    this.a.aN = (this.a.N & this.a.aN);
    this.a.aN = (this.a.ci ^ this.a.aN);
    this.a.bo = (this.a.aN ^ this.a.bo);
    this.a.bo = (this.a.V & this.a.bo);
    this.a.aN = (this.a.ad | this.a.aN);
    this.a.aN = (this.a.ba ^ this.a.aN);
    this.a.bo = (this.a.aN ^ this.a.bo);
    this.a.bo &= (this.a.aL ^ 0xFFFFFFFF);
    this.a.bo = (this.a.am ^ this.a.bo);
    // k absorbs bo, and ab then absorbs az. The next block splits by ab against D, T, bg, aA and
    // L, with aj and h as the last masks.
    this.a.k = (this.a.bo ^ this.a.k);
    this.a.az &= (this.a.ag ^ 0xFFFFFFFF);
    this.a.az = (this.a.as ^ this.a.az);
    this.a.ab = (this.a.az ^ this.a.ab);
    this.a.az = (this.a.D ^ this.a.ab);
    this.a.az &= (this.a.L ^ 0xFFFFFFFF);
    this.a.as = (this.a.ab & this.a.bg);
    this.a.as &= (this.a.L ^ 0xFFFFFFFF);
    this.a.bo = (this.a.ab & this.a.bP);
    this.a.bo = (this.a.aA ^ this.a.bo);
    this.a.bo &= (this.a.L ^ 0xFFFFFFFF);
    this.a.am = (this.a.ab & this.a.aA);
    this.a.am = (this.a.aA ^ this.a.am);
    this.a.aN = (this.a.ab & (this.a.D ^ 0xFFFFFFFF));
    this.a.aN &= this.a.L;
    this.a.ba = (this.a.ab & (this.a.T ^ 0xFFFFFFFF));
    this.a.bj = (this.a.ba ^ this.a.bj);
    this.a.bj = (this.a.aj & this.a.bj);
    this.a.ba = (this.a.ab & (this.a.T ^ 0xFFFFFFFF));
    this.a.ba = (this.a.aQ ^ this.a.ba);
    this.a.bo = (this.a.ba ^ this.a.bo);
    this.a.bj = (this.a.bo ^ this.a.bj);
    this.a.bj |= this.a.h;
    this.a.bo = (this.a.aR ^ this.a.ab);
    this.a.bo = (this.a.bo ^ this.a.L);
    this.a.ba = (this.a.ab & (this.a.D ^ 0xFFFFFFFF));
    this.a.ba = (this.a.D ^ this.a.ba);
    this.a.ci = (this.a.ba & (this.a.L ^ 0xFFFFFFFF));
    this.a.ci = (this.a.aA ^ this.a.ci);
    this.a.ba = (this.a.L | this.a.ba);
    this.a.ba = (this.a.ab ^ this.a.ba);
    this.a.ba = (this.a.aj & this.a.ba);
    this.a.ba = (this.a.ci ^ this.a.ba);
    this.a.bj = (this.a.ba ^ this.a.bj);
    // c absorbs bj and is then split against bT, ce, aI and k. bj, ba and bv all start as c & ~bT.
    this.a.c = (this.a.bj ^ this.a.c);
    this.a.bj = (this.a.c & (this.a.bT ^ 0xFFFFFFFF));
    this.a.ba = (this.a.c & (this.a.bT ^ 0xFFFFFFFF));
    this.a.ci = (this.a.cg & this.a.c);
    this.a.ci = (this.a.k | this.a.ci);
    this.a.bv = (this.a.c & (this.a.bT ^ 0xFFFFFFFF));
    this.a.bv = (this.a.c ^ this.a.bv);
    this.a.bi = (this.a.aI & (this.a.c ^ 0xFFFFFFFF));
    this.a.aX = (this.a.c & (this.a.ce ^ 0xFFFFFFFF));
    this.a.aX = (this.a.aX & (this.a.k ^ 0xFFFFFFFF));
    this.a.aZ = (this.a.ab & (this.a.D ^ 0xFFFFFFFF));
    this.a.aZ = (this.a.bg ^ this.a.aZ);
    this.a.av = (this.a.aZ ^ this.a.av);
    this.a.av = (this.a.aj & this.a.av);
    this.a.aZ = (this.a.ab & this.a.bg);
    this.a.aZ = (this.a.aA ^ this.a.aZ);
    this.a.z = (this.a.ab & this.a.T);
    this.a.aN = (this.a.z ^ this.a.aN);
    this.a.aN = (this.a.aj & this.a.aN);
    this.a.aN = (this.a.as ^ this.a.aN);
    this.a.aN |= this.a.h;
    this.a.z = (this.a.L | this.a.z);
    this.a.z = (this.a.am ^ this.a.z);
    this.a.av = (this.a.z ^ this.a.av);
    this.a.aR = (this.a.ab & this.a.aR);
    this.a.aR = (this.a.D ^ this.a.aR);
    this.a.ar = (this.a.aR ^ this.a.ar);
    this.a.ar = (this.a.aj & (this.a.ar ^ 0xFFFFFFFF));
    // bP, which held D & ~T, now also carries ab. The earlier bo read used the old value, and the
    // later bo reads the new one.
    this.a.bP = (this.a.bP ^ this.a.ab);
    this.a.aR = (this.a.ab & (this.a.bg ^ 0xFFFFFFFF));
    this.a.aR = (this.a.bN ^ this.a.aR);
    this.a.aR = (this.a.L & (this.a.aR ^ 0xFFFFFFFF));
    this.a.aR = (this.a.aZ ^ this.a.aR);
    this.a.aJ = (this.a.aR ^ this.a.aJ);
    this.a.aN = (this.a.aJ ^ this.a.aN);
    // e absorbs aN. bN = e & ~A, so z = e & ~bN equals e & A: with e = 1100 and A = 1010, bN =
    // 0100 and z = 1000.
    this.a.e = (this.a.aN ^ this.a.e);
    this.a.aN = (this.a.m & this.a.e);
    this.a.aJ = (this.a.e & this.a.A);
    this.a.aR = (this.a.Y & this.a.aJ);
    this.a.bh = (this.a.aJ ^ this.a.bh);
    this.a.bN = (this.a.e & (this.a.A ^ 0xFFFFFFFF));
    this.a.z = (this.a.e & (this.a.bN ^ 0xFFFFFFFF));
    this.a.am = (this.a.Y & (this.a.z ^ 0xFFFFFFFF));
    this.a.as = (this.a.Y & (this.a.bN ^ 0xFFFFFFFF));
    this.a.r = (this.a.Y & this.a.bN);
    this.a.bM = (this.a.Y & this.a.bN);
    this.a.bt = (this.a.Y & this.a.bN);
    this.a.bt = (this.a.A ^ this.a.bt);
    this.a.aR = (this.a.bN ^ this.a.aR);
    this.a.cc = (this.a.Y & this.a.bN);
    this.a.bN = (this.a.Y & (this.a.bN ^ 0xFFFFFFFF));
    this.a.bN = (this.a.A ^ this.a.bN);
    this.a.s = (this.a.Y & (this.a.e ^ 0xFFFFFFFF));
    this.a.s = (this.a.e ^ this.a.s);
    this.a.bK = (this.a.A ^ this.a.e);
    this.a.as = (this.a.bK ^ this.a.as);
    this.a.bq = (this.a.Y & (this.a.bK ^ 0xFFFFFFFF));
    this.a.bq = (this.a.aJ ^ this.a.bq);
    this.a.aJ = (this.a.Y & this.a.bK);
    this.a.aJ = (this.a.z ^ this.a.aJ);
    // z holds A | e here and A & ~e a few steps later, and bH = z | e rebuilds A | e from the
    // latter. Each version is used before the next overwrite.
    this.a.z = (this.a.A | this.a.e);
    this.a.cc = (this.a.z ^ this.a.cc);
    this.a.am = (this.a.z ^ this.a.am);
    this.a.bL = (this.a.Y & (this.a.e ^ 0xFFFFFFFF));
    this.a.bL = (this.a.bK ^ this.a.bL);
    this.a.aB = (this.a.Y & (this.a.e ^ 0xFFFFFFFF));
    this.a.aB = (this.a.z ^ this.a.aB);
    this.a.z = (this.a.A & (this.a.e ^ 0xFFFFFFFF));
    this.a.bR = (this.a.Y & this.a.z);
    this.a.bM = (this.a.z ^ this.a.bM);
    this.a.bH = (this.a.z | this.a.e);
    this.a.by = (this.a.Y & this.a.bH);
    this.a.by = (this.a.bK ^ this.a.by);
    this.a.bB = (this.a.Y & this.a.bH);
    this.a.bB = (this.a.A ^ this.a.bB);
    this.a.bY = (this.a.ab & (this.a.aQ ^ 0xFFFFFFFF));
    this.a.bY = (this.a.aA ^ this.a.bY);
    this.a.bY = (this.a.L | this.a.bY);
    this.a.bY = (this.a.aZ ^ this.a.bY);
    this.a.ar = (this.a.bY ^ this.a.ar);
    this.a.ar = (this.a.ar & (this.a.h ^ 0xFFFFFFFF));
    this.a.ar = (this.a.av ^ this.a.ar);
    // q absorbs ar. With G, the four results are G | q, q & ~G, G ^ q and q & G. For q = 1100 and
    // G = 1010: 1110, 0100, 0110, 1000.
    this.a.q = (this.a.ar ^ this.a.q);
    this.a.ar = (this.a.q & (this.a.G ^ 0xFFFFFFFF));
    this.a.ar = (this.a.G ^ this.a.ar);
    this.a.av = (this.a.q & (this.a.G ^ 0xFFFFFFFF));
    this.a.bY = (this.a.G ^ this.a.q);
    this.a.aZ = (this.a.q & this.a.G);
    this.a.aQ = (this.a.ab & (this.a.aQ ^ 0xFFFFFFFF));
    this.a.aQ = (this.a.bg ^ this.a.aQ);
    this.a.az = (this.a.aQ ^ this.a.az);
    this.a.aQ = (this.a.aj & (this.a.az ^ 0xFFFFFFFF));
    this.a.aQ = (this.a.bo ^ this.a.aQ);
    this.a.az = (this.a.aj & this.a.az);
    this.a.bo = (this.a.T ^ this.a.ab);
    this.a.bo &= (this.a.L ^ 0xFFFFFFFF);
    this.a.bo = (this.a.bP ^ this.a.bo);
    this.a.az = (this.a.bo ^ this.a.az);
    this.a.az &= (this.a.h ^ 0xFFFFFFFF);
    this.a.az = (this.a.aQ ^ this.a.az);
    // w absorbs az, and the block splits by w, ai and E. az is reused for ai | w and later w &
    // ~ai. ae, bp and az all start from w & ~ai & ~E.
    this.a.w = (this.a.az ^ this.a.w);
    this.a.az = (this.a.ai | this.a.w);
    this.a.W = (this.a.az ^ this.a.W);
    this.a.aQ = (this.a.az & (this.a.ai ^ 0xFFFFFFFF));
    this.a.aQ = (this.a.E | this.a.aQ);
    this.a.bo = (this.a.w & this.a.ai);
    this.a.bP = (this.a.E | this.a.bo);
    this.a.bP = (this.a.az ^ this.a.bP);
    this.a.bg = (this.a.E | this.a.bo);
    this.a.aA = (this.a.ai & (this.a.bo ^ 0xFFFFFFFF));
    this.a.bC = (this.a.aA ^ this.a.E);
    this.a.aq = (this.a.w ^ this.a.aq);
    this.a.aE = (this.a.w ^ this.a.ai);
    this.a.aD = (this.a.E | this.a.aE);
    this.a.aD = (this.a.bo ^ this.a.aD);
    this.a.aY = (this.a.aE & (this.a.E ^ 0xFFFFFFFF));
    this.a.aY = (this.a.az ^ this.a.aY);
    this.a.az = (this.a.w & (this.a.ai ^ 0xFFFFFFFF));
    this.a.bg = (this.a.az ^ this.a.bg);
    this.a.ae = (this.a.az & (this.a.E ^ 0xFFFFFFFF));
    this.a.ae = (this.a.ai ^ this.a.ae);
    this.a.bp = (this.a.az & (this.a.E ^ 0xFFFFFFFF));
    this.a.az = (this.a.az & (this.a.E ^ 0xFFFFFFFF));
    this.a.az = (this.a.aE ^ this.a.az);
    this.a.aK = (this.a.bQ ^ this.a.aK);
    this.a.aK |= this.a.C;
    this.a.aK = (this.a.aC ^ this.a.aK);
    this.a.aC = (this.a.ag & (this.a.aK ^ 0xFFFFFFFF));
    this.a.aC = (this.a.bz ^ this.a.aC);
    // X absorbs aC. bI, au, bU, bO, aw and bZ each mix X into values from the aS, P, af and d
    // block, and o and a absorb the results.
    this.a.X = (this.a.aC ^ this.a.X);
    this.a.bI = (this.a.X | this.a.bI);
    this.a.bI = (this.a.aV ^ this.a.bI);
    this.a.bI |= this.a.bE;
    this.a.au = (this.a.X | this.a.au);
    this.a.au = (this.a.bx ^ this.a.au);
    this.a.bU = (this.a.X | this.a.bU);
    this.a.bU = (this.a.ao ^ this.a.bU);
    this.a.bU &= (this.a.bE ^ 0xFFFFFFFF);
    this.a.bO &= (this.a.X ^ 0xFFFFFFFF);
    this.a.bO = (this.a.aW ^ this.a.bO);
    this.a.aw = (this.a.X | this.a.aw);
    this.a.aw = (this.a.bc ^ this.a.aw);
    this.a.aw |= this.a.bE;
    this.a.aw = (this.a.bO ^ this.a.aw);
    this.a.o = (this.a.aw ^ this.a.o);
    this.a.aw = (this.a.o | this.a.E);
    this.a.bO = (this.a.b & (this.a.o ^ 0xFFFFFFFF));
    this.a.bZ = (this.a.X | this.a.bZ);
    this.a.bZ = (this.a.ch ^ this.a.bZ);
    this.a.bI = (this.a.bZ ^ this.a.bI);
    // a absorbs bI. bZ, ch, ao, bx and aV then take ac & ~a, while bc and aW take ac & a, and each
    // is shaped separately afterwards.
    this.a.a = (this.a.bI ^ this.a.a);
    this.a.bI = (this.a.G & (this.a.a ^ 0xFFFFFFFF));
    this.a.bI = (this.a.i & (this.a.bI ^ 0xFFFFFFFF));
    this.a.bZ = (this.a.ac & (this.a.a ^ 0xFFFFFFFF));
    this.a.ch = (this.a.ac & (this.a.a ^ 0xFFFFFFFF));
    this.a.bc = (this.a.ac & this.a.a);
    this.a.aW = (this.a.ac & this.a.a);
    this.a.aW = (this.a.E & (this.a.aW ^ 0xFFFFFFFF));
    this.a.ao = (this.a.ac & (this.a.a ^ 0xFFFFFFFF));
    this.a.av = (this.a.a & this.a.av);
    this.a.bY = (this.a.bY & (this.a.a ^ 0xFFFFFFFF));
    this.a.bx = (this.a.ac & (this.a.a ^ 0xFFFFFFFF));
    this.a.bx &= this.a.E;
    this.a.aV = (this.a.ac & (this.a.a ^ 0xFFFFFFFF));
    // K absorbs n after n mixes in X, bX, bE and au. bb then absorbs bU and is split against ce,
    // I, bk, aO, aI and A, with c and k as masks.
    this.a.n = (this.a.n & (this.a.X ^ 0xFFFFFFFF));
    this.a.n = (this.a.bX ^ this.a.n);
    this.a.n |= this.a.bE;
    this.a.n = (this.a.au ^ this.a.n);
    this.a.K = (this.a.n ^ this.a.K);
    this.a.bV &= (this.a.X ^ 0xFFFFFFFF);
    this.a.bV = (this.a.bw ^ this.a.bV);
    this.a.bU = (this.a.bV ^ this.a.bU);
    this.a.bb = (this.a.bU ^ this.a.bb);
    this.a.bU = (this.a.bb & this.a.ce);
    this.a.bU = (this.a.bU & (this.a.c ^ 0xFFFFFFFF));
    this.a.bV = (this.a.ce ^ this.a.bb);
    this.a.bV = (this.a.c | this.a.bV);
    this.a.bw = (this.a.bb & this.a.I);
    this.a.bw = (this.a.H ^ this.a.bw);
    this.a.H = (this.a.bw & (this.a.c ^ 0xFFFFFFFF));
    this.a.n = (this.a.bb & this.a.bk);
    this.a.n = (this.a.c | this.a.n);
    this.a.au = (this.a.bb & (this.a.aO ^ 0xFFFFFFFF));
    this.a.au = (this.a.aI ^ this.a.au);
    this.a.bi = (this.a.au ^ this.a.bi);
    this.a.bi = (this.a.bi & (this.a.k ^ 0xFFFFFFFF));
    this.a.bi = (this.a.bU ^ this.a.bi);
    this.a.bU = (this.a.bb & (this.a.I ^ 0xFFFFFFFF));
    this.a.bU = (this.a.aI ^ this.a.bU);
    this.a.n = (this.a.bU ^ this.a.n);
    this.a.bU = (this.a.bb & this.a.I);
    this.a.bU = (this.a.I ^ this.a.bU);
    this.a.bU = (this.a.c | this.a.bU);
    this.a.cg = (this.a.bb & this.a.cg);
    this.a.bV = (this.a.cg ^ this.a.bV);
    this.a.bV |= this.a.k;
    this.a.cg = (this.a.bb & this.a.I);
    this.a.cg = (this.a.ce ^ this.a.cg);
    this.a.cg &= (this.a.c ^ 0xFFFFFFFF);
    this.a.cg = (this.a.bw ^ this.a.cg);
    this.a.cg &= (this.a.k ^ 0xFFFFFFFF);
    this.a.cg = (this.a.n ^ this.a.cg);
    this.a.n = (this.a.c | this.a.bb);
    this.a.n = (this.a.k & this.a.n);
    this.a.bw = (this.a.bb & (this.a.aI ^ 0xFFFFFFFF));
    this.a.bw = (this.a.I ^ this.a.bw);
    this.a.bX = (this.a.c | this.a.bw);
    this.a.aC = (this.a.bb & (this.a.I ^ 0xFFFFFFFF));
    this.a.aC = (this.a.c | this.a.aC);
    this.a.aC = (this.a.bw ^ this.a.aC);
    this.a.aO = (this.a.bb & (this.a.aO ^ 0xFFFFFFFF));
    this.a.aO = (this.a.ce ^ this.a.aO);
    this.a.bw = (this.a.bb & this.a.ce);
    this.a.bw = (this.a.A ^ this.a.bw);
    this.a.bw = (this.a.c | this.a.bw);
    this.a.bw = (this.a.au ^ this.a.bw);
    this.a.aX = (this.a.bw ^ this.a.aX);
    this.a.bw = (this.a.bb & (this.a.A ^ 0xFFFFFFFF));
    this.a.bw = (this.a.aI ^ this.a.bw);
    this.a.bU = (this.a.bw ^ this.a.bU);
    this.a.n = (this.a.bU ^ this.a.n);
    this.a.bU = (this.a.k | this.a.bU);
    this.a.bU = (this.a.aC ^ this.a.bU);
    this.a.H = (this.a.bw ^ this.a.H);
    this.a.H |= this.a.k;
    this.a.H = (this.a.aO ^ this.a.H);
    this.a.aO = (this.a.bb & (this.a.ce ^ 0xFFFFFFFF));
    this.a.aO = (this.a.I ^ this.a.aO);
    this.a.aO = (this.a.aO & (this.a.c ^ 0xFFFFFFFF));
    this.a.bV = (this.a.aO ^ this.a.bV);
    this.a.bk = (this.a.bb & this.a.bk);
    this.a.bk = (this.a.ce ^ this.a.bk);
    this.a.bX = (this.a.bk ^ this.a.bX);
    this.a.ci = (this.a.bX ^ this.a.ci);
    // ag = aK & ~ag, then J absorbs it and sets bits in cf. aT = t & ~J makes be = t & ~aT equal t
    // & J: with t = 1100 and J = 1010, 0100 then 1000.
    this.a.ag = (this.a.aK & (this.a.ag ^ 0xFFFFFFFF));
    this.a.ag = (this.a.bz ^ this.a.ag);
    this.a.J = (this.a.ag ^ this.a.J);
    this.a.cf |= this.a.J;
    this.a.cf = (this.a.bD ^ this.a.cf);
    this.a.cf &= this.a.R;
    this.a.an = (this.a.an & (this.a.J ^ 0xFFFFFFFF));
    this.a.an = (this.a.be ^ this.a.an);
    this.a.ax |= this.a.J;
    this.a.ax = (this.a.aT ^ this.a.ax);
    this.a.aT = (this.a.t & (this.a.J ^ 0xFFFFFFFF));
    this.a.be = (this.a.t & (this.a.aT ^ 0xFFFFFFFF));
    this.a.bD = (this.a.d | this.a.be);
    this.a.ag = (this.a.B | this.a.be);
    this.a.be = (this.a.B | this.a.be);
    this.a.be = (this.a.af & this.a.be);
    this.a.bz = (this.a.aT & (this.a.B ^ 0xFFFFFFFF));
    this.a.bz = (this.a.aT ^ this.a.bz);
    this.a.bz = (this.a.af & this.a.bz);
    this.a.cb = (this.a.cb & (this.a.J ^ 0xFFFFFFFF));
    this.a.cb = (this.a.bW ^ this.a.cb);
    this.a.cf = (this.a.cb ^ this.a.cf);
    // g absorbs cf. cf = g | bs, and then bs ^ cf leaves g & ~bs: with g = 1100 and bs = 1010,
    // 1110 then 0100. cb and cf both end up as that value & ai.
    this.a.g = (this.a.cf ^ this.a.g);
    this.a.cf = (this.a.g | this.a.bs);
    this.a.cf = (this.a.bs ^ this.a.cf);
    this.a.cb = (this.a.cf & this.a.ai);
    this.a.cf &= this.a.ai;
    this.a.bW = (this.a.ai & (this.a.g ^ 0xFFFFFFFF));
    this.a.bW = (this.a.aa & (this.a.bW ^ 0xFFFFFFFF));
    this.a.aK = (this.a.g | this.a.bs);
    this.a.bX = (this.a.aK & (this.a.ai ^ 0xFFFFFFFF));
    this.a.aK = (this.a.ai | this.a.aK);
    this.a.bk = (this.a.J ^ this.a.B);
    this.a.bk = (this.a.af & this.a.bk);
    this.a.ce = (this.a.J & (this.a.B ^ 0xFFFFFFFF));
    this.a.ce = (this.a.t ^ this.a.ce);
    this.a.ce = (this.a.af & (this.a.ce ^ 0xFFFFFFFF));
    this.a.ce = (this.a.t ^ this.a.ce);
    this.a.ce = (this.a.d | this.a.ce);
    this.a.ce = (this.a.bz ^ this.a.ce);
    this.a.ce &= (this.a.l ^ 0xFFFFFFFF);
    this.a.bA = (this.a.J | this.a.bA);
    this.a.bA = (this.a.ah ^ this.a.bA);
    this.a.bA = (this.a.R & (this.a.bA ^ 0xFFFFFFFF));
    this.a.bA = (this.a.an ^ this.a.bA);
    // bF absorbs bA and is then combined into bV, aX, bi, H and bv. N, T and bE absorb the
    // results, so T is updated twice in one call.
    this.a.bF = (this.a.bA ^ this.a.bF);
    this.a.bV = (this.a.bV & (this.a.bF ^ 0xFFFFFFFF));
    this.a.bV = (this.a.n ^ this.a.bV);
    this.a.N = (this.a.bV ^ this.a.N);
    this.a.aX = (this.a.aX & (this.a.bF ^ 0xFFFFFFFF));
    this.a.aX = (this.a.ci ^ this.a.aX);
    this.a.T = (this.a.aX ^ this.a.T);
    this.a.aX = (this.a.c & (this.a.bF ^ 0xFFFFFFFF));
    this.a.bi |= this.a.bF;
    this.a.bi = (this.a.cg ^ this.a.bi);
    this.a.bE = (this.a.bi ^ this.a.bE);
    this.a.H |= this.a.bF;
    this.a.H = (this.a.bU ^ this.a.H);
    this.a.H = (this.a.H ^ this.a.R);
    this.a.bv = (this.a.bv & (this.a.bF ^ 0xFFFFFFFF));
    // The final steps mix J, t, B, af and d into ay, cd, aP, be, ag, n, bk, bV and bA, leaving
    // them in the rt.
    this.a.ay = (this.a.J | this.a.ay);
    this.a.ay = (this.a.bd ^ this.a.ay);
    this.a.ay &= this.a.R;
    this.a.bd = (this.a.J ^ this.a.t);
    this.a.cd = (this.a.bd ^ this.a.cd);
    this.a.bU = (this.a.cd ^ this.a.af);
    this.a.cd |= this.a.af;
    this.a.bi = (this.a.J & (this.a.t ^ 0xFFFFFFFF));
    this.a.cg = (this.a.bi ^ this.a.B);
    this.a.cg ^= this.a.af;
    this.a.aP = (this.a.bi ^ this.a.aP);
    this.a.be = (this.a.aP ^ this.a.be);
    this.a.be = (this.a.be & (this.a.d ^ 0xFFFFFFFF));
    this.a.ci = (this.a.bi & (this.a.B ^ 0xFFFFFFFF));
    this.a.bV = (this.a.bi & (this.a.B ^ 0xFFFFFFFF));
    this.a.bV = (this.a.aT ^ this.a.bV);
    this.a.ag = (this.a.bi ^ this.a.ag);
    this.a.n = (this.a.af & (this.a.ag ^ 0xFFFFFFFF));
    this.a.n = (this.a.bV ^ this.a.n);
    this.a.be = (this.a.n ^ this.a.be);
    this.a.ag = (this.a.af & this.a.ag);
    this.a.n = (this.a.J & (this.a.B ^ 0xFFFFFFFF));
    this.a.n = (this.a.aT ^ this.a.n);
    this.a.bk = (this.a.n ^ this.a.bk);
    this.a.bk = (this.a.bk & (this.a.d ^ 0xFFFFFFFF));
    this.a.n = (this.a.J & (this.a.B ^ 0xFFFFFFFF));
    this.a.n = (this.a.af & (this.a.n ^ 0xFFFFFFFF));
    // bV = (B | J) ^ aT, with aT still t & ~J. bA = bV | af is the last write of the call.
    this.a.bV = (this.a.B | this.a.J);
    this.a.bV = (this.a.aT ^ this.a.bV);
    this.a.bA = (this.a.bV | this.a.af);
  }
}
