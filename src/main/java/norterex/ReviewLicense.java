/*
 * License store for the review add-on. It supplies the store's key entries, accepts licenses whose
 * key matches fixed values, and treats a license with no user ID as unlicensed. On top of the
 * store's own check it keeps a cached review flag. checkLicense must run first to record the
 * repository state and compute that flag; areReviewsEnabled then re-checks the current license
 * each time it is called.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ReviewLicense
  extends LicenseStore {

  /**
   * The last state passed to checkLicense, used by areReviewsEnabled for the demo-license test.
   */
  private LicenseState repository;
  /**
   * Null until computed. It is recomputed only on the first check or a manual one, and forced to
   * FALSE if it is queried before any check.
   */
  private Boolean reviewsEnabled;

  public static ReviewLicense create(File rootPath, LicenseKey releaseKey) {
    return new ReviewLicense(rootPath, releaseKey);
  }

  public static boolean isReviewAddOn(License license) {
    String addOns = license.getInfo().getProperty("AddOn");
    // A case-insensitive substring match, so an AddOn value of "Git, Review" counts; a missing
    // property yields false.
    boolean result = addOns != null && addOns.toLowerCase().contains("review");
    return result;
  }

  private ReviewLicense(File rootPath, LicenseKey releaseKey) {
    super(rootPath, releaseKey, LoggerFactory.getLogger("norterex.license"));
  }

  @Override
  protected List createKeys() {
    // Builds a new list on each call. Each entry pairs two fixed strings with a flag, and only the
    // last entry has it false.
    List result = new ArrayList();
    result.add(new KeyEntry(
      "9Tz-l7itJ-AmJpx-FPH7u-mw9MM-bXH9y-6g3qT-jLxJ5-S0VyW-KWjZc-63Q9D-dv9V2-MXrAP-1dRHq-jWF4U-3JdgN-" +
        "HS2gz-1jQFR-sgDm4-53Vdi-fjgdL-DsWVm-KgDmu-tIkl5-kMZGN-gnd3M-m62p5-l7ECY-W7jb0-HIMoe-aSygA-ubows-" +
        "yG>8>-3wCpL-w>KAj-AweOd-FsuzF-ktzlP-LzSJK-2FZjm-viRLx-kyRja-T2HFa-D1ky4-eBwOi-T63Yz-W8gr>-2vBvq-" +
        "hcx0c-dISeF-GDm1P-1BRvl-IV64p-rcDqN-EMQ7t-aAJ98-xzYWI-Y9ay8-vMFtU-OGLA5-fyv1E-qsOSu-z44U8-LBkP6-" +
        "lnKPV-pPLkI-jBt2M-hGfG9-JOOgn-PmUqn-IZKkp-kCmna-7xQjD-iDtOl-m9TwU-U4Rph-vFJE<-M7mcI-vjSZ<-ujxdL-" +
        "NkJQO-syhWB-CY8V7-N0VVL-uWoZX-vQgIB-cGA5<-tQBU5-m48Fy-mHzSi-qi6pn-KXzbM-XiRm6-Pzk8T-swrJZ-wFJts-" +
        "GJ45P-cgXS0-8FjIC-LvqsN-6TDk5-gIkKI-oGOxk-N8F3u-ecu4P-wE7sR-W677j-yuzqP-SSHxb-e8Kcq-s5oE5-HVRde-" +
        "B6a7t-3GuEL-2pwwv-zUpcM-0lza6-ftIDR-Lc9jA-myImN-w8GCt-3yUIs-xUU0D-2ANTw-qZB8w-iiJI7-Q2mkq-yH>3U-" +
        "TCVz<-XWT7o-Omvzc-MANNy-v<V40-wQDXj-Qf9cY-yu0s7-QPK1P",
      "2H-3xRlU-l8g9U-<5po2-By5hp-bmBxc-xT9br-kCZt<-DL85b-4pG0<-m8bke-Kt<lY-dnPHD-vpzwW-yqmul-" +
        "K1dWI-sqnN<-<pkXG-oiRtI-m41m5-gPvrd-JWS<H-c9me>-WdRso-at0o1-y0PW9-FNJvi-GyKzu-I<Wa4-pQdgQ-MmyEa-" +
        "<h6gs-sozJ1-hH9Me-YcCmz-K00Me-SNfym-AmDPH-LGTuZ-JIqjS-jFwcQ-4f1uC-O<ui2-7zWbO-zmpZ0-OALLK-" +
        "VnbWf-i93tB-M0lW8-xlMlC-sf<VS-hiyxF-gt4p7-QRHmo-ttAXz-duJak-i6LZO-Nsidk-OABSF-kaiqH-sVgXV-" +
        "pHJC<-dg9PP-5cnrK-A7vGE-YhOts-EUjJa-6PVI4-a0ZSb",
      true));
    result.add(new KeyEntry(
      "6x9-rgjxH-O<hHr-rK8b2-tewdA-YQYnH-qyqrd-0>dK2-DO099-Ju35b-Gfbj>-zXiS6-dl3s1-lJS6F-" +
        "a5haI-qWnWD-aJD<J-<oXq3-1GKW1-0QDdK->1bOm-5huJG-r4IQo-P5Tqr-HZXPV-3<pwG-dT4wM-lxPw<-" +
        "DPgHF-PWluN-NMfBA-lkAtJ-axm6b-uMmj>-9Q1Sc-vYQuH-4QuNU-o3zGo-T1roz-W36SH-us1th-IIa29-" +
        "f6ChB->A00m-Vshw<-fGRDk-<rUqO-eGJ4y-s3c96-yaBSu-QYjNh-vgowV-73<Oo-3FGee-OKCwL-cfx<8-" +
        "Eg4g6-s<HLX-VVwOS-12KdE-MXLeo-Q<WPV-Z6VEA-Y5jsk-NFTyK-qV<73-fDxLG-3O1yf-7fDgt-ezliw-" +
        "blVfH-1ldg0-UY>sH-fgqUJ-cGQQF-WutB5-mJx2Q-O6ma6-YWkGW-NnXD6-yXd4X-HFWxF-9g7nb-tKi>s-" +
        "ZFgt3-XxiM8-LgUif-a<4Nu-obMkd-EVTeS-wJmCN-Mrb39-tJtxZ-b6KBH-dvqsx-7l0Dr-ra27v-hCkMk-" +
        "ca<bV-T2ddK-coAN6-idbm3-sTCez-Ym1Xu-ymTTT-o0lUI-UWLoS-V5RzV-1Me7k-tRQjN-mVxsX-svi2h-" +
        "0hx6s-alAvX-bpFh8-laLX<-8IfAl-OH2AX-XpY2l-rMI1B-Q7DBa-ykA55-Pn1VF-HNJqo-VCqdc-<H7PZ-" +
        "Z8bzl-D4t8j-DAPRP-9xOFz-4gq<z-xERdD-WYhhc-xLe2F-cUUoL-LjpY>-st9Yp",
      "2Y-U>hu8-sgtBk-RVsG7-tFY8Y-8cWzi-z8q71-pTL8r-0TzOF-sIsiR->EwCK-Vh4qK-OONAA-" +
        "wigu5-UASxp-6qr8x-oBZud-d92Gb-00fmc-Y7GUk-jsj2h-mbtVn-M8lsw-ccDXO-oj0pd-" +
        "jRSPH-gPu8f-p<i5K-OMAuG-Jla28-9m2OW->Nb24-KdbX2-LHzYE-IjPNN-SvD8U-Txe6G-" +
        "iQxrg-KUG1p-2tvsC-vMs<1-S9p2y-tg>X1-IVETg-Go9QK-LJ>Gv-x<Npk-RteKw-ZZa>w-" +
        "uIgUW-lxxZx-YNR3N-JpD3W-VPvkf-YsrQ6-a2nrE-fRcSc-1eqLS-XkEwI-8NH7B-qtgeB-" +
        "YImxr-Iy<90-w<LQm-Xy0Mu-dVv>V-2q3N1-FXFVo-bUvQB",
      true));
    result.add(new KeyEntry(
      "AWt-rLm9c-mYlpw-rHOkd->TN0N-becyB-WgCvw-LRhpO->u5>z",
      "3H-0JGdn-4b6Xc-zoz4Z-wz<xj",
      false));
    return result;
  }

  @Override
  public LicenseType checkLicense(LicenseState repository, boolean manual) {
    this.repository = repository;
    // The store's own check runs before the review state is derived from getLicense().
    LicenseType type = super.checkLicense(repository, manual);
    if (reviewsEnabled == null || manual) {
      License license = getLicense();
      // When the check type is NONE, the review add-on property decides; otherwise reviews are on
      // only for evaluation or demo licenses.
      if (type == LicenseType.NONE) {
        reviewsEnabled = Boolean.valueOf(isReviewAddOn(license));
      } else {
        reviewsEnabled = Boolean.valueOf(license.isEvaluation() || LicenseState.isDemoLicense(repository, license));
      }
      LoggerFactory.getLogger("norterex.license").debug(
        "Distributed Reviews are " + (reviewsEnabled.booleanValue() ? "enabled" : "disabled") + ".");
    }
    return type;
  }

  @Override
  protected boolean isAllowedLicense(License license) {
    String text = license.getKey();
    // A null key makes the equals test false but then throws NullPointerException at the first
    // startsWith.
    return "8wy-XIvdO-xnOdw-k0dn8-p05lQ-YL<XN-8<WXU-fKNRd-9FraB".equals(text) ||
      text.startsWith("3qByqz6YYLEDUR3HLQ4qM8uWIRJmZpStoKy28Y71g3Bf8U565pL") ||
      text.startsWith("6EoDCqoIOayIhsCh2Jo3GO8nqeso18RrNjNpMuaa45xfsVEBJuC") ||
      text.startsWith("7N34GdaPKFDXOLfgMhlGcTPY1842d22JXVMUxs6xqUrQxT1XMWt") ||
      text.startsWith("2KV4ko3gdofpEVj3N9RiXT8e2NuyUHECJtaWE4P7rZNII5lNXh6");
  }

  @Override
  protected boolean isUnlicensed(License license) {
    // A license whose info has no user ID counts as unlicensed.
    return license.getInfo().getUserId() == null;
  }

  public boolean areReviewsEnabled() {
    if (reviewsEnabled == null) {
      LoggerFactory.getLogger("norterex.license").debug("Distributed Reviews state unclear.");
      // Pinning the flag to FALSE keeps reviews off until a later manual checkLicense recomputes
      // it.
      reviewsEnabled = Boolean.FALSE;
    }
    if (!reviewsEnabled.booleanValue()) {
      return false;
    }
    License license = getLicense();
    // Evaluation and demo licenses keep reviews on without the add-on.
    if (license.isEvaluation() || LicenseState.isDemoLicense(repository, license)) {
      return true;
    }
    // The add-on is looked up again on the current license, but the cached flag is not updated.
    boolean result = isReviewAddOn(getLicense());
    if (!result) {
      LoggerFactory.getLogger("norterex.license").debug("Distributed Reviews are switched off now.");
    }
    return result;
  }
}
