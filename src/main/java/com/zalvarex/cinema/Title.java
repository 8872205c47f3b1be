/*
 * Holds one immutable archive entry (film, series or play) and derives Arabic display labels, an
 * era band and theme-collection membership from its fields. Series episode data is read from
 * epsSpec, which is either comma-separated per-season episode counts or "?N", meaning N seasons
 * with no known episode counts.
 */
package com.zalvarex.cinema;

/** سجلّ واحد في أرشيف السينما: فيلم أو مسلسل أو مسرحية */
public final class Title {
    public static final int FILM=0, SERIES=1, PLAY=2;
    /**
     * type is expected to be one of the constants above but is not checked, so any other value is
     * labelled as a film.
     */
    public final int id, type, year, duration, age;     // duration بالدقائق (حلقة للمسلسل، عرض للمسرحية)
    public final double rating;
    public final String name, genre, cast, director, epsSpec, availSeed, story;
    public final boolean ramadan;                        // مسلسل رمضاني

    public Title(int id,String n,int y,int type,String g,String c,String d,
                 double r,int dur,int age,String eps,boolean ram,String seed,String story){
        this.id=id;name=n;year=y;this.type=type;genre=g;cast=c;director=d;
        rating=r;duration=dur;this.age=age;epsSpec=eps;ramadan=ram;availSeed=seed;this.story=story;
    }

    public boolean isSeries(){return type==SERIES;}
    public boolean isPlay(){return type==PLAY;}
    public String typeLabel(){return type==SERIES?"مسلسل":type==PLAY?"مسرحية":"فيلم";}
    public String typeIcon(){return type==SERIES?"📺":type==PLAY?"🎭":"🎞";}

    /**
     * Bands are checked in ascending order, so a boundary year such as 1960 lands in the later
     * band.
     */
    public String era(){
        if(year<1960)return "الأربعينات والخمسينات";
        if(year<1980)return "الستينات والسبعينات";
        if(year<2000)return "الثمانينات والتسعينات";
        if(year<2015)return "الألفينات";
        return "الحديث";
    }

    // ── بيانات المسلسل ──
    /** عدد المواسم: نوع أرقام "1,2,1" → 3 مواسم، نوع "?N" → N موسم */
    public int seasons(){
        if(!isSeries())return 0;
        if(epsSpec.startsWith("?")){
            // "?4" gives 4 seasons; an unparsable number falls back to 1 season.
            try{return Integer.parseInt(epsSpec.substring(1));}catch(Exception e){return 1;}
        }
        if(epsSpec.isEmpty())return 1;
        // "10,12,8" splits into three parts, giving 3 seasons.
        return epsSpec.split(",").length;
    }
    /** عدد حلقات موسم (1-مبنى) أو -1 إن كان بدون عدد محدد */
    public int episodesInSeason(int s){
        if(!isSeries()||epsSpec.startsWith("?")||epsSpec.isEmpty())return -1;
        String[] p=epsSpec.split(",");
        if(s<1||s>p.length)return -1;
        // s is 1-based, so s=2 reads p[1]; a non-numeric part yields -1.
        try{return Integer.parseInt(p[s-1]);}catch(Exception e){return -1;}
    }
    public int totalEpisodes(){
        if(!isSeries()||epsSpec.startsWith("?")||epsSpec.isEmpty())return -1;
        // One unparsable part makes the whole total -1; "10,12,8" gives 30.
        int t=0;for(String p:epsSpec.split(","))try{t+=Integer.parseInt(p);}catch(Exception e){return -1;}
        return t;
    }

    public String durationLabel(){
        if(isSeries())return "الحلقة ≈ "+duration+" دقيقة";
        // For 135 minutes, h=2 and m=15, so the dual hour form is chosen and the minutes are
        // appended.
        int h=duration/60,m=duration%60;
        if(h==0)return "المدة ≈ "+m+" دقيقة";
        return "المدة ≈ "+h+(h==1?" ساعة":h==2?" ساعتين":" ساعات")+(m>0?" و"+m+" دقيقة":"");
    }

    public String ageLabel(){return age==0?"لكل الأعمار":"+"+age;}

    /** هل ينتمي للمجموعة الموضوعية المعطاة؟ */
    public boolean inCollection(String name){
        switch(name){
            case "أبيض وأسود": return year<1966;
            case "رمضان":      return ramadan;
            case "كوميدي":     return genre.contains("كوميد");
            case "كلاسيكيات":  return year<1995 && rating>=8.3;
            case "أكشن":       return genre.contains("أكشن")||genre.contains("تشويق")||genre.contains("جريمة");
            case "دراما":      return genre.contains("دراما");
            case "مسرحيات":    return isPlay();
            case "عائلي":      return age<=7;
            // An unrecognised collection name matches every title.
            default:           return true;
        }
    }
}
