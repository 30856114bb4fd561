/**
 * Detector.java is the superior class of the detectors (amplitude detector,
 * photodiode, beam analyser). A detector has one node; several detectors can be
 * grouped on the same spot.
 */
abstract class Detector extends Element {

  /** Marker of the alternative beam: "*" when set, "" otherwise             */
  private String altbeam = "";

  /** True while the detector shares its spot with other detectors          */
  private boolean group = false;


  /** Returns the alternative beam marker, the literal "*" or ""            */
  public String getAltBeam() {
    return altbeam;
  }


  /** Sets the alternative beam marker; the literal "*" is stored for any
   *  equal string                                                           */
  public void setAltBeam(String alt) {
    // null or any other text clears the marker; ObjectIO puts "*" after every node name only for
    // the literal.
    altbeam = "*".equals(alt) ? "*" : "";
  }


  /** Returns the label of the alternative beam checkbox                    */
  public String getAltString() {
    return "alternative beam (*)";
  }


  /** Marks the detector as grouped with others on the same spot or not     */
  public void setGroup(boolean grp) {
    // Only stored here; nothing in this class depends on it.
    group = grp;
  }


  /** Checks if the detector is grouped with others on the same spot        */
  public boolean isGrouped() {
    return group;
  }
}
