/*
 * Chains the oo1 stages held in a into a buffer pipeline. a(mm1) passes a format through every
 * stage, and c() then keeps the stages whose h() is true in b, giving each one a slot in c that
 * holds its latest output. e(ByteBuffer) pushes input in and b() pulls the last stage's output;
 * both go through j, which feeds each stage from the one before it. d() signals the end of input,
 * g() reports when that end has fully drained, and f() resets everything.
 */
package com.google.android.gms.internal.ads;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class ll1 {

  private final r73 a;
  /**
   * Active subset of a, in order, rebuilt by c(); c holds one output buffer per entry, index for
   * index.
   */
  private final List b;
  private ByteBuffer[] c;
  /**
   * d is the format committed by the last c(), and e is the result of the latest a(); both start
   * as mm1.e, which a() rejects as input.
   */
  private mm1 d;
  private mm1 e;
  /**
   * Set once by d() to mark the end of input; while it is set, e() ignores input, and c() and f()
   * clear it.
   */
  private boolean f;

  public ll1(r73 a) {

    this.a = a;
    b = new ArrayList<>();
    c = new ByteBuffer[0];
    d = mm1.e;
    e = mm1.e;
    f = false;
  }

  /**
   * Each active stage's output format becomes the next stage's input. An inactive stage still sees
   * the format, but the incoming format passes on unchanged. The result is only stored in e; c()
   * must run before the active list reflects it.
   */
  public final mm1 a(mm1 inputFormat) throws nn1 {
    if (inputFormat.equals(mm1.e)) {
      throw new nn1("Unhandled input format:", inputFormat);

    }
    for (int index = 0; index < a.size(); index++) {
      oo1 processor = (oo1) a.get(index);
      mm1 nextInputFormat = processor.c(inputFormat);
      if (processor.h()) {
        vv1.f(!nextInputFormat.equals(mm1.e));
        inputFormat = nextInputFormat;
      }
    }
    e = inputFormat;
    return e;
  }

  public final ByteBuffer b() {
    if (!h()) {
      return oo1.a;

    }
    // The last slot is the pipeline's output. Once it is drained, j runs with no new input to pull
    // more, and the slot is read again because j replaces entries of c.
    ByteBuffer outputBuffer = c[i()];
    if (!outputBuffer.hasRemaining()) {
      j(oo1.a);

    }
    return c[i()];
  }

  private final int i() {
    return c.length - 1;
  }

  // Pushes data through the active stages until none of them makes progress.
  private final void j(ByteBuffer inputBuffer) {
    boolean progressed;
    do {
      progressed = false;
      for (int index = 0; index <= i(); index++) {
        // A stage whose output is still unread is skipped, so nothing new reaches it until the
        // next stage has drained that output.
        if (c[index].hasRemaining()) {
            continue;
        }
        oo1 processor = (oo1) b.get(index);
        if (!processor.f()) {
          // Stage 0 reads the caller's buffer and falls back to oo1.a once that buffer is used up;
          // every later stage reads the previous stage's slot.
          ByteBuffer input = index > 0 ? c[index - 1]
              : inputBuffer.hasRemaining() ? inputBuffer : oo1.a;
          long before = input.remaining();
          processor.a(input);
          c[index] = processor.b();
          // Progress means input was consumed or output appeared; the outer loop repeats until a
          // whole pass has neither.
          progressed |= (before - input.remaining()) > 0
              || c[index].hasRemaining();
        } else if (!c[index].hasRemaining()
            && index < i()) {

          ((oo1) b.get(index + 1)).i();

        }
      }
    } while (progressed);
  }

  public final void c() {
    b.clear();
    // Every stage gets d() before the active set is rebuilt, and each slot starts with that
    // stage's current output.
    d = e;
    f = false;
    for (int index = 0; index < a.size(); index++) {
      oo1 processor = (oo1) a.get(index);

      processor.d();
      if (processor.h()) {
        b.add(processor);
      }
    }
    c = new ByteBuffer[b.size()];

    for (int index = 0; index <= i(); index++) {
      c[index] = ((oo1) b.get(index)).b();
    }
  }

  public final void d() {
    if (h() && !f) {
      f = true;


        ((oo1) b.get(0)).i();

    }
  }

  public final void e(ByteBuffer inputBuffer) {
    if (h() && !f) {

      j(inputBuffer);
    }
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof ll1)) {
      return false;
    }
    ll1 that = (ll1) other;
    if (a.size() != that.a.size()) {
      return false;
    }
    for (int index = 0; index < a.size(); index++) {
      // Stages are compared by identity, so two chains are equal only when they hold the same
      // stage objects in the same order.
      if (a.get(index) != that.a.get(index)) {
        return false;
      }
    }
    return true;
  }

  public final void f() {
    for (int index = 0; index < a.size(); index++) {
      oo1 processor = (oo1) a.get(index);

      processor.d();
      processor.e();
    }
    c = new ByteBuffer[0];
    d = mm1.e;
    e = mm1.e;
    f = false;
  }

  public final boolean g() {

    // True only after d(), once the last active stage reports f() and its output slot is empty.
    return f &&
        ((oo1) b.get(i())).f()
        && !c[i()].hasRemaining();

  }

  public final boolean h() {

    return !b.isEmpty();

  }

  @Override
  public final int hashCode() {
    return a.hashCode();
  }
}
