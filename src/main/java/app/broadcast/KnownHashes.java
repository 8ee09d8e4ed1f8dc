/*
 * Holds a fixed table of eighteen encoded strings in one shared static array with no lookup logic
 * of its own, so any code matching against it has to scan the entries itself.
 */
package app.broadcast;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(value = Nullsafe.Mode.LOCAL)
public abstract class KnownHashes {
  /**
   * The array reference is final but its slots are not, so these values hold only while no code
   * assigns into the array; list order follows this initializer and has no meaning set here.
   */
  public static final String[] hashes =
          new String[] {
                  "grX4Ta9HpZx6tSHkmCrvpApTQGo67CYDnvprLg5yRME=",
                  "58qRu/uxh4gFezqAcERupSkRYBlBAvfcw7mEjGPLnNU=",
                  "x4QzPSC810K5/cMjb05Qm4k3Bw5zBn4lTdO/nEW/Td4=",
                  "ICGRfpgmOUXIWcQ/HXPLQTkFPEFPoDyjvH7ohhQpjzs=",
                  "r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E=",
                  "i7WTqTvh0OioIruIfFR4kMPnBqrS2rdiVPl/s2uC/CY=",
                  "uUwZgwDOxcBXrQcntwu+kYFpkiVkOaezL0WYEZ3anJc=",
                  "WoiWRyIOVNa9ihaBciRSC7XHjliYS9VwUGOIud4PB18=",
                  "Wd8xe/qfTwq3ylFNd3IpaqLHZbh2ZNCLluVzmeNkcpw=",
                  "ape1HIIZ6T5d7GS61YBs3rD4NVvkfnVwELcCRW4Bqv0=",
                  "oC+voZLIy4HLE0FVT5wFtxzKKokLDRKY1oNkfJYe+98=",
                  "K87oWBWM9UZfyddvDfoxL+8lpNyoUB2ptGtn0fv6G2Q=",
                  "cGuxAXyFXFkWm61cF4HPWX8S0srS9j0aSqN0k4AP+4A=",
                  "aCdH+LpiG4fN07wpXtXKvOciocDANj0daLOJKNJ4fx4=",
                  "rn+WLLnmp9v3uDP7GPqbcaiRdd+UnCMrap73yz3yu/w=",
                  "C5+lpZ7tcVwmwQIMcRtPbsQtWLABXhQzejna0wHFr8M=",
                  "diGVwiVYbubAI3RW4hB9xU8e/CH2GnkuvVFZE8zmgzI=",
                  "q4PO2G2cbkZhZ82+JgmRUyGMoAeozA+BSXVXQWB8XWQ="
          };
}
