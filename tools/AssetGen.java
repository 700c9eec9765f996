import java.awt.*;import java.awt.image.BufferedImage;import java.io.*;import java.util.*;import java.util.function.IntFunction;
import javax.imageio.*;import javax.imageio.stream.ImageOutputStream;
/** Writes the placeholder art, .spt sprites, maps and sounds under src/main/assets/ (formats: LevelLoader). Run from the repo root: java tools/AssetGen.java */
public class AssetGen{
static final File D=new File("src/main/assets");static Font F;static final int W=0xFFFFFF,GOLD=0xE8B820,PANEL=0x2C3550,DARK=0x10131C;static final int[][] NB={};
static int[] I(int... v){return v;}static String[] S(String... v){return v;}
static Color c(int v){return new Color((v>>>24)==0?v|0xFF000000:v,true);}
static int mix(int a,int b,double t){int r=0;for(int s=0;s<24;s+=8)r|=(int)((a>>s&255)*(1-t)+(b>>s&255)*t)<<s;return r;}
static int ink(int bg){return (bg>>16&255)*3+(bg>>8&255)*6+(bg&255)>1400?0x202020:W;}
static BufferedImage img(int w,int h,int bg){BufferedImage b=new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);if(bg!=0)fill(b,'r',0,0,w,h,bg);return b;}
/** k: r rect, o rounded rect, c oval, a digit: outline of that width */
static void fill(BufferedImage b,char k,int x,int y,int w,int h,int col){Graphics2D g=b.createGraphics();g.setColor(c(col));int m=Math.min(40,Math.min(w,h)/2),s=k-'0';
 if(k=='r')g.fillRect(x,y,w,h);else if(k=='o')g.fillRoundRect(x,y,w,h,m,m);else if(k=='c')g.fillOval(x,y,w,h);
 else{g.setStroke(new BasicStroke(s));g.drawRect(x+s/2,y+s/2,w-s,h-s);}g.dispose();}
/** text centred on (cx,cy), shrunk to fit mw */
static void txt(BufferedImage b,String s,int cx,int cy,int size,int col,int mw){Graphics2D g=b.createGraphics();
 g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);FontMetrics m;
 do{g.setFont(F.deriveFont((float)size--));m=g.getFontMetrics();}while(m.stringWidth(s)>mw&&size>8);
 g.setColor(c(col));g.drawString(s,cx-m.stringWidth(s)/2,cy+(m.getAscent()-m.getDescent())/2);g.dispose();}
static void txt(BufferedImage b,String s,int cx,int cy,int size){txt(b,s,cx,cy,size,0xD0D8F0,999);}
/** one shape of w x h with an optional word */
static BufferedImage pic(int w,int h,char k,int col,String word,int size){BufferedImage b=img(w,h,0);fill(b,k,0,0,w,h,col);if(word!=null)txt(b,word,w/2,h/2,size,ink(col),w-8);return b;}
static void put(String n,BufferedImage b)throws IOException{File f=new File(D,n);f.getParentFile().mkdirs();f.delete();
 if(!n.endsWith(".jpg")){ImageIO.write(b,"png",f);return;}
 BufferedImage r=new BufferedImage(b.getWidth(),b.getHeight(),BufferedImage.TYPE_INT_RGB);r.createGraphics().drawImage(b,0,0,null);
 ImageWriter w=ImageIO.getImageWritersByFormatName("jpg").next();ImageWriteParam p=w.getDefaultWriteParam();p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);p.setCompressionQuality(0.7f);
 try(ImageOutputStream o=ImageIO.createImageOutputStream(f)){w.setOutput(o);w.write(null,new IIOImage(r,null,null),p);}}
/** cells w x h side by side in image n (index im of its .spt); returns their frames */
static int[][] sheet(String n,int im,int w,int h,char k,int[] cols,String... words)throws IOException{BufferedImage b=img(w*cols.length,h,0);int[][] fr=new int[cols.length][];
 for(int i=0;i<cols.length;i++){fill(b,k,i*w,0,w,h,cols[i]);String s=words.length==0?"":words[Math.min(i,words.length-1)];
  if(!s.isEmpty())txt(b,s,i*w+w/2,h/2,Math.min(h/2,18),ink(cols[i]),w-6);fr[i]=I(im,i*w,0,w,h);}
 put(n,b);return fr;}
/** steps showing frames f; anchor at the feet (bottom centre) or the centre */
static int[][] an(int[][] fr,boolean feet,int t,int... f){int[][] a=new int[f.length][];
 for(int i=0;i<f.length;i++){int[] q=fr[f[i]];a[i]=I(f[i],-q[3]/2,feet?-q[4]:-q[4]/2,t);}return a;}
static void spt(String n,String[] ims,int[][] fr,int[][][] an,int[][] hb)throws IOException{
 try(DataOutputStream o=new DataOutputStream(new FileOutputStream(new File(D,n+".spt")))){o.writeInt(ims.length);for(String s:ims)o.writeUTF(s);
  o.writeInt(fr.length);for(int[] f:fr)for(int v:f)o.writeInt(v);
  o.writeInt(an.length);for(int[][] a:an){o.writeInt(a.length);for(int[] s:a)for(int v:s)o.writeInt(v);}
  o.writeInt(0);o.writeInt(hb.length);for(int[] h:hb)for(int v:h)o.writeInt(v);}}
/** sprite n, image n.png, one animation through all its cells */
static void simple(String n,int w,int h,char k,boolean feet,int t,int[] cols,String... words)throws IOException{int[][] fr=sheet(n+".png",0,w,h,k,cols,words);
 spt(n,S(n+".png"),fr,new int[][][]{an(fr,feet,t,java.util.stream.IntStream.range(0,fr.length).toArray())},NB);}
static void btn(String n,int w,int h,char k,int col,String word)throws IOException{simple(n,w,h,k,false,1,I(col),word);}
/** feet-anchored actor (the hero is drawn from its centre, see Hero.update): per animation "frames|hit steps"; box(anim) = hit box x,y,w,h */
static void actor(String n,int[][] fr,String[] spec,IntFunction<int[]> box)throws IOException{int[][][] an=new int[spec.length][][];java.util.List<int[]> hb=new ArrayList<>();
 for(int i=0;i<spec.length;i++){String[] p=spec[i].split("\\|");int[] f=p[0].chars().map(ch->ch-'0').toArray();an[i]=an(fr,!n.startsWith("role"),f.length>=12?1:i<2?3:2,f);
  if(p.length>1)for(String s:p[1].split(",")){int[] b=box.apply(i);hb.add(I(i,Integer.parseInt(s),b[0],b[1],b[2],b[3]));}}
 spt(n,S(n+".png"),fr,an,hb.toArray(NB));}
/** a map file: layers, sprites, and the list of every .spt it places */
static class M{int w,h,n;LinkedHashSet<String> s=new LinkedHashSet<>();ByteArrayOutputStream b=new ByteArrayOutputStream();DataOutputStream d=new DataOutputStream(b);
 M(int w,int h){this.w=w;this.h=h;}
 M layer(String im,String tag,int x,int y,float sc,int z)throws IOException{n++;d.writeUTF("MapLayer");d.writeUTF(im);d.writeUTF(tag);d.writeInt(x);d.writeInt(y);d.writeFloat(sc);d.writeInt(z);return this;}
 M spr(String dn,int id,int x,int y,int w,int h,int hidden)throws IOException{n++;s.add(dn);d.writeUTF("Sprite");d.writeUTF(dn);d.writeInt(id);d.writeUTF(dn);
  for(int v:I(10,x,y,w,h,0,hidden,0))d.writeInt(v);return this;}
 void save(String name)throws IOException{try(DataOutputStream o=new DataOutputStream(new FileOutputStream(new File(D,name)))){
  o.writeInt(w);o.writeInt(h);o.writeInt(s.size());for(String x:s)o.writeUTF(x);o.writeInt(n);o.write(b.toByteArray());}}}
/** 8 kHz mono 8-bit PCM square tone, fading out */
static void wav(String n,int hz,int ms)throws IOException{int len=8*ms;File f=new File(D,"sfx/"+n+".wav");f.getParentFile().mkdirs();
 try(DataOutputStream o=new DataOutputStream(new FileOutputStream(f))){o.writeBytes("RIFF");le(o,36+len,4);o.writeBytes("WAVEfmt ");
  for(int[] v:new int[][]{{16,4},{1,2},{1,2},{8000,4},{8000,4},{1,2},{8,2}})le(o,v[0],v[1]);o.writeBytes("data");le(o,len,4);
  for(int i=0;i<len;i++)o.write(128+(int)(50*(1-(double)i/len)*Math.signum(Math.sin(2*Math.PI*hz*i/8000.0))));}}
static void le(DataOutputStream o,int v,int n)throws IOException{for(int i=0;i<n;i++)o.write(v>>8*i);}
static String[] sp(String s){return s.split(" ");}
static final String[] SPRITES=sp("lianjie bullet_jq1 effect_hit bullet_jq2 bullet_niba effect_bomb_0 effect_yaoshui button_fire rocker button_skill_0 button_skill_1 "
 +"button_skill_2 button_skill_3 button_gamemenu button_return button_continue button_jinbi button_game_mianfjb button_goumai button_xiangshang button_xiangxia "
 +"button_zhuangbei button_chushou button_xiezai button_zfanhui button_shengji bullet_yuan bullet_lon bullet_long choice_set effect_baoji trap_jinbi jingling shouzhi"),
 TAGS=sp("xiezi xiyi hua shu xiaoshe xiaoyu jqg jqr wugui huoniu tiangou boss_she boss_hua boss_yu boss_jq boss_huomo tianbian boss_long"),
/* animations per Enemy.enemyTags type as Enemy.update plays them: I idle, W walk, A attack, L dash, C charge, S special, H hurt, D death */
 TANIM=sp("IWAHD IWAHD IWAHD IWAHD IWAHD IWAHD IWAHD IWAHD IWAHD IWAHD IWAHD ILWAAS IWAACHD IWAACHD IWAAHD IAAH IWAHD IWAACHD");
static final Map<Character,String> LET=Map.of('I',"00",'W',"10",'A',"22220|2",'L',"1111",'C',"21|1",'S',"2222220|5",'H',"333",'D',"3444");
static final int[] TCOL={0xD03030,0xE05020,0xE07030,0xC04040,0xF08040,0xD06060,0xB03020,0xE09040,0xA04030,0xFF5030,0xC06020,0x801020,0x702070,0x5A1A8A,0x8A1030,0x600818,0xF0A030,0x4A1060},
 FLOOR={0x5A8AC8,0x4A9A5A,0x8A6AB0,0xC07040,0x6A6A7A,0x7A3A5A},GROUND={0x6A5A3A,0x3A6A3A,0x4A3A6A,0x7A3A1A,0x4A4A4A,0x3A1A2A};
public static void main(String[] x)throws Exception{System.setProperty("java.awt.headless","true");
 F=Font.createFont(Font.TRUETYPE_FONT,new File("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf"));D.mkdirs();BufferedImage b;
 // full-screen pictures and map backgrounds (a level's AREA word lies below the HUD, the gold bar and the message line)
 String[] fn=sp("logo0 logo1 ending_5 ending_6 ending_7 bg_title"),fw={"ACTION RPG","PLACEHOLDER ART","HELP","STORY 1","STORY 2","ACTION RPG"};
 int[] fb={0x101830,0x181010,0x181808,0x081810,0x081418,0x182848},fc={0x2A62D8,0xD08020,0xC0A030,0x2A8A5A,0x2A7A8A,0x2A62D8};
 // ending_5 is the title's help, 6 and 7 the start button's story; the title's panel stays above the buttons' column (y 230-420)
 for(int i=0;i<6;i++){int y=i<5?240:115;b=img(800,480,fb[i]);fill(b,'o',150,y-100,500,i<5?200:180,fc[i]);txt(b,fw[i],400,y,48,ink(fc[i]),480);put(fn[i]+".jpg",b);}
 b=img(800,480,0x2A5A3A);txt(b,"WORLD MAP",600,30,28);put("bg_world.jpg",b);
 for(int i=0;i<6;i++){b=img(1200,480,FLOOR[i]);txt(b,"AREA "+(i+1),600,250,32,mix(FLOOR[i],W,.5),999);put("bg_far_"+i+".jpg",b);put("ground_"+i+".png",img(1600,200,GROUND[i]));}
 // panels
 put("xitongcaidandf001.png",pic(300,480,'o',0x1C2440,null,0));
 b=pic(400,480,'o',0x23283A,null,0);fill(b,'r',31,290,247,162,0x151925);put("guankxuanze003.png",b);
 b=pic(340,260,'o',0x283050,null,0);txt(b,"NOTICE",170,24,20);put("notice.png",b);
 put("dialog.png",pic(360,110,'o',0x1E3A6A,null,0));
 put("title_ghost.png",pic(300,50,'o',0x404870,"GHOST DUNGEON",24));put("title_boss.png",pic(300,50,'o',0x702030,"BOSS ISLAND",24));
 put("select_border.png",pic(70,70,'3',0xFFE040,null,0));put("level_select_mark.png",pic(166,57,'4',0xFFE040,null,0));
 // equipment screen (EquipScreen: portrait, ATK/DEF, bars, 5 gear slots, 5x2 bag, gold, skills)
 b=img(800,480,0x1A1F2E);fill(b,'o',25,50,120,135,PANEL);txt(b,"HERO",85,36,16);txt(b,"GEAR",385,30,16);
 for(String s:sp("ATK:83 DEF:152")){int y=Integer.parseInt(s.substring(4));fill(b,'r',172,y,90,28,DARK);txt(b,s.substring(0,3),217,y-13,15);}
 for(String s:sp("HP:193 MP:215 EXP:236")){String[] q=s.split(":");int y=Integer.parseInt(q[1]);fill(b,'r',70,y,193,18,DARK);txt(b,q[0],42,y+9,14);}
 for(int[] p:new int[][]{{351,112},{296,54},{296,170},{404,170},{404,54}})fill(b,'o',p[0]-3,p[1]-3,70,70,PANEL);
 for(int i=0;i<10;i++)fill(b,'o',33+i%5*71,268+i/5*73,70,70,PANEL);
 fill(b,'o',150,418,220,56,DARK);skills(b,592,91,706,90,592,184,706,181);put("beibaoxingljineng001.jpg",b);
 // skill shop (SkillShop: 5x3 shelf, gold, info box, skills)
 b=img(800,480,0x201A2E);txt(b,"ITEMS",200,28,18);for(int i=0;i<15;i++)fill(b,'o',29+i%5*72,52+i/5*75,70,70,PANEL);
 fill(b,'o',60,410,220,56,DARK);skills(b,590,90,711,89,590,184,711,180);put("jinengshengjidaoju01.jpg",b);
 // settings (SettingsPanel: sliders at y 125 and 227, choice boxes centred at (246,353) and (565,353))
 b=img(800,480,0x1A2230);fill(b,'o',90,20,620,440,PANEL);txt(b,"SETTINGS",400,50,26);txt(b,"AUTO HP POTION BELOW",400,105,18);
 txt(b,"AUTO MP POTION BELOW",400,207,18);txt(b,"SOUND OFF",246,408,18);txt(b,"AUTO FIGHT",565,408,18);put("zidongheshui016.jpg",b);
 // level result card (ContinueLayer.draw writes the values right of these labels, its blinking hint centred above SCORE and GOLD)
 b=img(800,480,0x141828);fill(b,'o',30,20,740,440,0x222A44);txt(b,"RESULT",150,112,30,GOLD,999);
 for(String s:sp("TIME:300:145 SCORE:295:217 GOLD:462:217 COINS:340:307 STARS:220:387 TOTAL:540:387")){String[] q=s.split(":");txt(b,q[0],Integer.parseInt(q[1]),Integer.parseInt(q[2]),22);}
 put("jiesuan.png",b);
 // digit sheets, HUD and bars
 int[] nc={W,0xFF3030,GOLD};
 for(int k=0;k<3;k++){b=img(451,40,0);for(int i=0;i<11;i++)txt(b,i<10?""+i:"+",i*41+20,20,34,nc[k],40);put("num_"+k+".png",b);}
 // ui.png: the HUD panel under the hp/mp/exp bars, narrow enough to leave the free-gold button whole
 put("ui.png",pic(225,70,'o',0x202840,null,0));put("tou.png",pic(60,60,'c',0x2A62D8,"HERO",14));
 for(String s:sp("ui_hp:150:12:E03030 ui_mp:150:12:3060E0 ui_exp:150:12:E0D030 bar_hp:193:18:E03030 bar_mp:193:18:3060E0 bar_exp:193:18:E0D030 "
  +"boss_bar:120:14:B01020 enemy_bar_back:100:10:202020 enemy_bar:96:6:E03030")){String[] q=s.split(":");
  put(q[0]+".png",pic(Integer.parseInt(q[1]),Integer.parseInt(q[2]),'r',Integer.parseInt(q[3],16),null,0));}
 for(int i=0;i<5;i++)put("pingji_"+i+".png",pic(200,80,'o',mix(GOLD,0x707070,i/4.0),(5-i)+" STAR",34));
 // gold_bar: 260 wide as GoldBar places it, drawn only under its 8 digits; boss_frame (CornerHud, right-aligned) drawn between them and the menu button
 b=img(260,50,0);fill(b,'o',0,0,190,50,0x282020);fill(b,'c',10,7,36,36,GOLD);put("gold_bar.png",b);
 b=img(232,50,0);fill(b,'o',28,0,130,50,0x401048);txt(b,"BOSS",93,15,14);put("boss_frame.png",b);
 put("slider_bar.png",pic(400,20,'o',0x808898,null,0));put("slider_knob.png",pic(40,40,'c',0xF0A030,null,0));
 String[] it=sp("hp:HP mp:MP toukui:HEAD fujia:BODY fujian:SWORD fujiao:FEET fushou:HAND");int[] ic={0xE03030,0x3060E0,0x8090A0,0x8A5A30,0xC0D0F0,0x40A050,0xE08030};
 for(int i=0;i<7;i++){String[] q=it[i].split(":");put("item_"+q[0]+".png",pic(64,64,i<2?'c':'o',ic[i],q[1],16));}
 // buttons (centre anchor)
 btn("button_fire",100,100,'c',0xE04020,"ATK");btn("button_gamemenu",60,60,'o',0x405070,"MENU");btn("button_zfanhui",47,47,'c',0xC02020,"X");
 btn("button_jinbi",100,100,'c',GOLD,"BUY");btn("button_game_mianfjb",100,100,'c',0x30B050,"FREE");btn("button_queding",160,49,'o',0x30A040,"OK");
 int[] sc={0x8040E0,0xE07020,0xD02040,0x20B0D0};for(int i=0;i<4;i++)btn("button_skill_"+i,70,70,'c',sc[i],"S"+(i+1));
 String[] bt=sp("return:BACK goumai:BUY xiangshang:UP xiangxia:DOWN zhuangbei:EQUIP chushou:SELL xiezai:UNEQUIP shengji:UPGRADE");
 int[] bc={0x707880,0x30A040,0x3070D0,0x3070D0,0x209090,0xE08020,0x8A6A4A,0x8040C0};
 for(int i=0;i<8;i++){String[] q=bt[i].split(":");btn("button_"+q[0],124,43,'o',bc[i],q[1]);}
 String[] tb=sp("gamestart:START gamecontinue:CONTINUE gamehelp:HELP gameabout:ABOUT");int[] tc={0x30A040,0x3070D0,0xE08020,0x8040C0};
 for(int i=0;i<4;i++){String[] q=tb[i].split(":");tb[i]="button_"+q[0];btn(tb[i],98,37,'o',tc[i],q[1]);}
 // button_continue: a 300x300 touch area over the result card; only its top strip is drawn, between the HUD and the gold bar
 b=img(300,300,0);fill(b,'o',72,0,134,50,0x30A040);txt(b,"CONTINUE",139,25,24,W,124);put("button_continue.png",b);
 spt("button_continue",S("button_continue.png"),new int[][]{{0,0,0,300,300}},new int[][][]{{{0,-150,-150,1}}},NB);
 // button_level_select: anim k shows image k; the faces are blank (the menu and the gold shop write each row's name on it)
 String[] fa=sp("button_level_select: button_restgame: button_shangdian: button_baoguo: button_gameset: button_returnmap: "
  +"yuan_1: yuan_3: yuan_5:");int[] lc={0x2A4A8A,0x30A040,0xE08020,0x8A6A4A,0x607080,0x209090,0xE8C040,0xE8A030,0xE88020};
 String[] fi=new String[9];int[][] ff=new int[9][];int[][][] fan=new int[9][][];
 for(int i=0;i<9;i++){String[] q=fa[i].split(":",-1);fi[i]=q[0]+".png";put(fi[i],pic(160,49,'o',lc[i],q[1].isEmpty()?null:q[1].replace('_',' '),20));
  ff[i]=I(i,0,0,160,49);fan[i]=new int[][]{{i,-80,-24,1}};}
 spt("button_level_select",fi,ff,fan,NB);
 // rocker: anim 0 base ring, anim 1 knob
 b=img(170,120,0);fill(b,'c',0,0,120,120,0x80A0A8B8);fill(b,'c',120,35,50,50,0xE0F0F0F0);put("rocker.png",b);int[][] rf={{0,0,0,120,120},{0,120,35,50,50}};
 spt("rocker",S("rocker.png"),rf,new int[][][]{an(rf,false,1,0),an(rf,false,1,1)},NB);
 // choice_set: anim i shows choice(i+1).png, step 0 unchecked, step 1 checked
 int[][] cf=new int[4][];int[][][] ca=new int[2][][];
 for(int i=0;i<2;i++){int[][] f=sheet("choice"+(i+1)+".png",i,72,67,'o',I(0xB0B0B0,i==0?0x30B050:0x3090D0),"OFF","ON");cf[2*i]=f[0];cf[2*i+1]=f[1];ca[i]=an(cf,false,1,2*i,2*i+1);}
 spt("choice_set",sp("choice1.png choice2.png"),cf,ca,NB);
 // effects, bullets, traps, badges
 simple("effect_hit",60,60,'c',false,1,I(W,0xFFF080,0xFFC040,0xFF8020));
 simple("effect_bomb_0",100,100,'c',false,1,I(0xFFF080,0xFFC040,0xFF8020,0xE04010,0x802010));
 simple("effect_baoji",100,50,'o',false,2,I(0xE02020,0xFFD030,0xE02020,0xFFD030),"CRIT");
 int[][] yf=sheet("effect_yaoshui.png",0,60,60,'c',I(0xE03030,0xFF8080,0x3060E0,0x80A0FF),"HP","HP","MP");
 spt("effect_yaoshui",S("effect_yaoshui.png"),yf,new int[][][]{an(yf,false,2,0,1,0,1),an(yf,false,2,2,3,2,3)},NB);
 String[] bn=sp("bullet_jq1 bullet_jq2 bullet_niba bullet_yuan bullet_lon bullet_long");int[] bcol={0x80E0FF,0x60C0FF,0xA08050,0xFFE060,0xFF6040,0x90D0FF};
 for(int i=0;i<6;i++)simple(bn[i],30,i<5?60:80,'o',true,2,I(bcol[i],mix(bcol[i],W,.5)));
 simple("trap_jinbi",71,49,'c',true,3,I(GOLD,0xFFE070));simple("trap_men",80,160,'o',true,3,I(0x6A3AA0),"GATE");
 // lianjie: NumberBadge writes the count over the left part, the word stands on the right
 b=img(340,60,0);int[][] lf=new int[2][];for(int i=0;i<2;i++){fill(b,'o',i*170,0,170,60,i==0?0xE07020:0xFFB040);txt(b,"COMBO",i*170+137,30,16,0x202020,56);lf[i]=I(0,i*170,0,170,60);}
 put("lianjie.png",b);
 spt("lianjie",S("lianjie.png"),lf,new int[][][]{an(lf,false,1,0),an(lf,false,2,1,0,1)},NB);
 simple("jingling",40,40,'c',false,3,I(0x80F0A0,0xC0FFD0));simple("shouzhi",50,50,'o',false,4,I(0xF0F0F0,0xD0D0D0),"TAP");
 simple("map_level_button",64,64,'c',false,1,I(0x808080,0x30B050,GOLD),"LOCK","GO","DONE");
 // hero: 0 idle, 1 walk, 2-5 combo, 6 spare, 7 hurt, 8 death, 9-12 skills; art faces right
 int[][] hf=sheet("role_tianhe.png",0,60,80,'o',I(0x2A62D8,0x4A82F0,0x30C0FF,0xB8C8F0,0x404860,0x7A50F0),sp("HERO WALK ATK HURT DEAD SKILL"));
 actor("role_tianhe",hf,sp("00 10 2220|1 2220|1 22220|2,4 222222222222222220|4,10,17 0 333 344444 55555555|3,6 55555555|3,6 555555555555|4,8,11 555555|3"),
  a->a==11?I(-150,-150,400,200):a>=9?I(0,-90,250,100):a==5?I(0,-80,110,70):I(10,-70,70,60));
 // enemies: art faces left, so hit boxes sit at negative x
 for(int t=0;t<18;t++){boolean boss=TAGS[t].contains("boss");int w=boss?120:60,h=boss?140:70,col=TCOL[t];String n="enemy_"+TAGS[t];
  int[][] ef=sheet(n+".png",0,w,h,'o',I(col,mix(col,W,.2),mix(col,0xFFFF00,.45),mix(col,W,.65),0x3A3A3A),TAGS[t]);
  actor(n,ef,TANIM[t].chars().mapToObj(ch->LET.get((char)ch)).toArray(String[]::new),a->boss?I(-360,-100,350,90):I(-180,-60,170,50));}
 // maps
 M m=new M(800,480).layer("bg_title.jpg","bg",0,0,0f,0);for(int i=0;i<4;i++)m.spr(tb[i],0,400,268+i*50,98,37,0);m.save("map_title");
 m=new M(800,480).layer("bg_world.jpg","bg",0,0,0f,0);
 for(int i=0;i<18;i++){int r=i/6,col=r%2==0?i%6:5-i%6;m.spr("map_level_button",i+1,80+col*115,162+r*120,64,64,0);}
 m.spr("map_level_button",19,740,192,64,64,0).spr("map_level_button",20,740,372,64,64,0).save("map_world");
 int[] pool={0,1,2,3,4,5,6,7,8,9,10,16},boss={11,12,13,14,15,17},skx={610,625,690,770},sky={470,390,340,325};
 for(int L=0;L<24;L++){boolean bm=L>=18;int fl=bm?L-18:L/3;
  m=new M(1600,480).layer("bg_far_"+fl+".jpg","bg",0,0,.5f,0).layer("ground_"+fl+".png","curr_layer",0,280,1f,1).layer("ui.png","ui",0,0,0f,100)
   .layer("tou.png","ui",5,5,0f,101).layer("ui_hp.png","ui",70,12,0f,101).layer("ui_mp.png","ui",70,30,0f,101).layer("ui_exp.png","ui",70,48,0f,101)
   .spr("role_tianhe",0,200,380,240,80,0);
  if(bm)m.spr("enemy_"+TAGS[boss[fl]],1,1000,380,120,140,0);
  else for(int k=0;k<3+L%3;k++)m.spr("enemy_"+TAGS[pool[(2*fl+k)%12]],k+1,650+k*180,310+k*53%130,60,70,0);
  m.spr("trap_men",0,1450,400,80,160,1).spr("button_fire",0,730,460,100,100,0).spr("rocker",0,75,465,120,120,0).spr("button_gamemenu",0,760,70,60,60,0);
  for(int i=0;i<4;i++)m.spr("button_skill_"+i,0,skx[i],sky[i],70,70,0);
  m.s.addAll(Arrays.asList(SPRITES));// GameResources.spriteNames load with every battle map
  m.save(bm?"map_boss_"+fl:"map_level_"+L);}
 // sounds
 String[] sn=sp("click hit death heal skill alert attack1 attack2 attack3");int[] hz={1200,400,180,900,600,1500,500,650,800},ms={100,120,300,250,300,200,120,120,150};
 for(int i=0;i<9;i++)wav(sn[i],hz[i],ms[i]);}
static void skills(BufferedImage b,int... p){fill(b,'o',528,16,258,448,PANEL);txt(b,"SKILLS",657,34,16);
 for(int i=0;i<8;i+=2)fill(b,'c',p[i]-40,p[i+1]-40,80,80,DARK);fill(b,'r',534,262,246,196,DARK);}
}
