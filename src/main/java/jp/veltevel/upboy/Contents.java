package jp.veltevel.upboy;

import android.content.Context;

public class Contents {
  
  private String              startTime;
  private String              message0FileText;
  private String              message0DummyFileText;
  Context                     ctx;
  String                      SV;
  String[]                    UV;
  String[][]                  OV;
  
  /**
   * Shop, user and order values are read once here. The methods below use these fields, not fresh
   * reads from UpBoy.
   */
  public Contents(Context ctx) {
    this.ctx = ctx;
    SV = UpBoy.getShopValues();
    UV = UpBoy.getUserValues();
    OV = UpBoy.getOrderValues();
  }

  public String[] getOrderHeaders1() {
    final String[] orderHeaders1 = {
      "No.",
      "サムネイル",
      "ファイル名",
      "容量 KB",
      "日付印字",
    };
    return orderHeaders1;
  }

  public String[] getOrderHeaders2() {
    String[][] p1Vals = getPrice1Values();
    String[] orderHeaders2 = new String[p1Vals.length];
    for(int i=0; i<p1Vals.length; i++) {
      // There is one header per price row, taken from that row's first column.
      orderHeaders2[i] = "<html><div style='text-align:center;'>" + p1Vals[i][0] + "</div></html>";
    }
    return orderHeaders2;
  }

  public String getOpeNote() {
    String opeNote = "<html> <div style='font-weight:normal;'>"
        +   "  ●写真を追加（<span style='color:#dd0000;'>ﾄﾞﾗｯｸﾞ & ﾄﾞﾛｯﾌﾟも可</span>）<br>"
        +   "  ●日付印字や注文枚数をご指定下さい。"
        + " </div></html>";
    return opeNote;
  }

  // Comma-separated known payment codes; the postpay code is added when the select transport is present
  public String getKessais() {
    String kessais = new ReadItemValue(SV, "Kessais=").getValue();
    String haisoos = new ReadItemValue(SV, "Haisoos=").getValue();
    if( kessais != null && ! kessais.equals("") ) {
      String[] tmpkessais = kessais.split(",");
      kessais = "";
      for(int i=0; i<tmpkessais.length; i++) {
        for(int j=0; j<Fix.PAY_STR.length; j++) {
          if( tmpkessais[i].equals(Fix.PAY_STR[j]) ) {
            kessais += tmpkessais[i] + ","; break;
          }
        }
      }
      int kessaiLength = kessais.length()-1;
      // If no listed code matched, the length is -1, and this guard keeps substring from throwing.
      if(0 <= kessaiLength) kessais = kessais.substring(0, kessaiLength);
    }
    // An empty or fully unrecognised list falls back to PAY_STR[6].
    if( kessais == null || kessais.equals("") ) kessais = Fix.PAY_STR[6];
    if( haisoos == null || haisoos.equals("") ) haisoos = Fix.TRANS_STR[3];
    // PAY_STR[6] is added whenever the transport list contains TRANS_STR[3]. indexOf is a
    // substring test, not a match on a whole entry.
    if( haisoos.indexOf(Fix.TRANS_STR[3]) >= 0 && 
        kessais.indexOf(Fix.PAY_STR[6]) < 0 ) 
      kessais += "," + Fix.PAY_STR[6];
    return kessais;
  }
  
  // Comma-separated known transport codes; the select code is added when the postpay payment is present
  public String getHaisoos() {
    String kessais = new ReadItemValue(SV, "Kessais=").getValue();
    String haisoos = new ReadItemValue(SV, "Haisoos=").getValue();
    if( haisoos != null && ! haisoos.equals("") ) {
      String[] tmphaisoos = haisoos.split(",");
      haisoos = "";
      for(int i=0; i<tmphaisoos.length; i++) {
        for(int j=0; j<Fix.TRANS_STR.length; j++) {
          if( tmphaisoos[i].equals(Fix.TRANS_STR[j]) ) {
            haisoos += tmphaisoos[i] + ","; break;
          }
        }
      }
      int haisooLength = haisoos.length()-1;
      if(0 <= haisooLength) haisoos = haisoos.substring(0, haisooLength);
    }
    if( haisoos == null || haisoos.equals("") ) haisoos = Fix.TRANS_STR[3];
    if( kessais == null || kessais.equals("") ) kessais = Fix.PAY_STR[6];
    // This mirrors getKessais: TRANS_STR[3] is added whenever PAY_STR[6] is present, so either
    // method yields the pair together.
    if( kessais.indexOf(Fix.PAY_STR[6]) >= 0 && 
        haisoos.indexOf(Fix.TRANS_STR[3]) < 0 ) 
      haisoos += "," + Fix.TRANS_STR[3];
    return haisoos;
  }
  
  public String[] getEstPayValues() {
    String[] tempKessais = getKessais().split(",");
    if( tempKessais.length < 1 ) {
      UserInfo.setForbidOrder(true);
      UpBoy.msgOut("Shop Values Format Error: Kessais");
    }
    String[] payValues = new String[tempKessais.length];
    for(int i=0; i<tempKessais.length; i++) {
      for(int j=0; j<Fix.PAY_STR.length; j++) {
        // The marker is reset on every pass, so only a match followed by the break leaves a
        // translated value.
        payValues[i] = "?";
        if( tempKessais[i].equals(Fix.PAY_STR[j]) ) {
          payValues[i] = Fix.PAY_JP[j];
          break;
        }
      }
      // Any code with no Japanese label forbids ordering but still returns the array, with "?" in
      // that slot.
      if( payValues[i].equals("?") ) {
        UserInfo.setForbidOrder(true);
        UpBoy.msgOut("Shop Values Format Error: Kessais includes unknown");
      }
    }
    return payValues;
  }

  public String[] getEstTransValues() {
    String tempHaisoo = getHaisoos();
    String[] tempHaisoos = tempHaisoo.split(",");
    if( tempHaisoos.length < 1 ) {
      UpBoy.msgOut("Shop Values Format Error: Haisoos");
    }
    String[] transValues = new String[tempHaisoos.length];
    for(int i=0; i<tempHaisoos.length; i++) {
      for(int j=0; j<Fix.TRANS_STR.length; j++) {
        transValues[i] = "?";
        if( tempHaisoos[i].equals(Fix.TRANS_STR[j]) ) {
          transValues[i] = Fix.TRANS_JP[j];
          break;
        }
      }
      if( transValues[i].equals("?") ) {
        UserInfo.setForbidOrder(true);
        UpBoy.msgOut("Shop Values Format Error: Haisoos includes unknown");
      }
    }
    return transValues;
  }

  public String getEstInfoText() {
    String estInfoText =
        "●ここではご注文内容に応じて現在の注文金額が自動計算されます。\r\n" + 
        "\r\n" + 
        "●「決済と配送」の各項目をご希望により選択下さい。再度注文金額が自動計算されます。\r\n" + 
        "\r\n" + 
        "※" + Fix.PAY_JP2[2] + "・" + Fix.PAY_JP2[3] + "・" + Fix.PAY_JP2[5] + "は、お客様ご負担となります。";
        
        estInfoText += "ここには金額表示されませんのでご注意下さい。" + "\r\n" + "\r\n";
        return estInfoText;
  }

  public String getEstCustomerValues() {
    String estCustomerValues = "<html>"
        + " <div style='width:200px;'>"
        + "  <p>お客様情報： </p>";
    // The name line is added only when at least one of UV[12] and UV[10] is non-empty; it shows
    // UV[12], then UV[10], then the honorific.
    if( !UV[12].equals("") ||  !UV[10].equals("") ) {
      estCustomerValues += "  <div>" + UV[12] + " " 
          + UV[10] +  " 様" + "</div>";
    }
    estCustomerValues += " </div>"
        + "</html>";
    return estCustomerValues;
  }
  
  public String getEstNumValues() {
    // Set dateパラメータ
    String f = "f=YmdHis";
    String tmpURL = Fix.GET_SERVERTIME_PHP_FILE_URL_PATH + "?" + f;
    String inputText = "";
    // CR and LF are removed so the "failed" and empty checks compare only the returned text.
    String estDate = UpBoy.asyncHttpInOutRemote(tmpURL, inputText).replace("\r","").replace("\n", "");
    
    // ##### Error handle #####
    if( estDate != null && ! estDate.equals("") && estDate.toLowerCase().equals("failed") ) {
    }
    if( estDate == null || estDate.equals("") || estDate.toLowerCase().equals("failed") ) {
      // The fallback has fourteen digits, the same width as a "YmdHis" time.
      estDate = "99999999999999";
    }
    // estOrderNum
    String documentNumHead = "";
    if( UV[0] == null || UV[0].equals("") ) {
      documentNumHead = "NBC";
    }else {
      final int equalIndexNum = 3;
      int strIndexNum = UV[0].indexOf("=");
      // This takes exactly the three characters after the first '=', so UV[0] needs at least three
      // characters there.
      if(-1 < strIndexNum) documentNumHead = UV[0].substring(strIndexNum+1, 
          strIndexNum+1+equalIndexNum);
      else documentNumHead = "ILF";
    }
    // With UV[0] empty and the time fetch failing, the number is "NBC" + "99999999999999" =
    // "NBC99999999999999".
    String estNum = documentNumHead + estDate;

    String estNumValues = "<html>"
        + " <div>"
        + "  CalCode： " + estNum
        + " </div>"
        + "</html>";
    return estNumValues;
  }
  
  public String getEstDateValues() {
    // Set dateパラメータ
    String f = "f=Y.m/d";
    String tmpURL = Fix.GET_SERVERTIME_PHP_FILE_URL_PATH + "?" + f;
    String inputText = "";
    // For the "Y.m/d" format, '.' becomes 年 and '/' becomes 月, and 日 is appended below.
    String estDate = UpBoy.asyncHttpInOutRemote(tmpURL, inputText).replaceAll("\r\n","").replaceAll("[.]", "年").
        replaceAll("[/]", "月");
    estDate += "日";
    
    // ##### Error handle #####
    if( estDate != null && ! estDate.equals("") && estDate.toLowerCase().equals("failed") ) {
    }
    if( estDate == null || estDate.equals("") || estDate.toLowerCase().equals("failed") ) {
      estDate = "9999年99月99日";
    }
    String estDateValues = "<html>"
        + " <div>"
        + estDate
        + " </div>"
        + "</html>";
    return estDateValues;
  }
  
  public String[] getEstBodyColumnName() {
    String[] estBodyColumnName = {"項番","内訳","単価（円）","数量","金額（円）"};
    return estBodyColumnName;
  }

  
}
