package brat.math;

import java.util.Comparator;
import java.util.Map;

class XValueCompMax implements Comparator<Integer> {
  
  Map<Integer,Double> base;
  public XValueCompMax(Map<Integer,Double> baseMap) { this.base = baseMap; }
  /**
   * Orders keys by their value in base, larger values first and equal values by key. Keys must be
   * present in base.
   */
  public int compare(Integer keyA, Integer keyB) {

      if (base.isEmpty()) return 0;
      if (base.get(keyA) < base.get(keyB)) return 1;
      if (base.get(keyA).equals(base.get(keyB))) return keyA.compareTo(keyB);

      return -1;
  }
}
