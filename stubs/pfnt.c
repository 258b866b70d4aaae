/*
 * STAND-IN for libpfnt, the font downloader's native printer driver, which spoke PostScript to
 * network printers on TCP port 9100 and cannot be had. This replacement keeps the driver's Java
 * contract (the native methods of PrinterProperties and XlatManager) but talks to a stand-in
 * printer instead of a real one.
 *
 * The stand-in printer: a printer named N is the folder N under $FDL_PRINTERS (default
 * $HOME/fdl-printers). The folder holds
 *   printer.conf   optional settings, "key=value" lines; keys and defaults in read_printer()
 *   ram/           fonts downloaded to RAM, one file per PostScript name
 *   disk/          fonts downloaded to disk; disk/CIDFont/ and disk/CMap/ hold CID fonts and CMaps
 *   jobs/          the jobs printed on it, one PostScript file each
 * Every reply is computed from that state.
 *
 * Translation tables (for TrueType to Type 42 conversion) are files ending in ".xlt" in the
 * folders of the translation path:
 *   src <id> <short name> <long name>
 *   dst <id> <short name> <long name>
 *   <code> <unicode> <glyph name>      one line per encoded character
 */
#include <jni.h>
#include <dirent.h>
#include <errno.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define LOC_DISK 8
#define LOC_RAM 9
#define LOC_ROM 10

/* File types, as PrinterProperties.FTYPE_* */
enum { FT_UNKNOWN = -1, FT_TRUETYPE, FT_TYPE1_ASCII, FT_TYPE1_BIN, FT_TYPE42, FT_CID, FT_CMAP };

/* DownloadProperties constants */
#define DEST_DISK 2
#define DEST_DISK_OR_RAM 3
#define CONV_CID 2
#define CMAP_STATE_CUSTOM 1
#define CMAP_STATE_STANDARD 2

#define DEFAULT_TABLE_PATH "/usr/dt/lib/fdl/xlat"

/* ---------------------------------------------------------------- growing strings */

typedef struct { char *s; size_t len, cap; } buf_t;

static void buf_add(buf_t *b, const char *s, size_t n)
{
    if (b->len + n + 1 > b->cap) {
        b->cap = (b->len + n + 1) * 2;
        b->s = realloc(b->s, b->cap);
    }
    memcpy(b->s + b->len, s, n);
    b->len += n;
    b->s[b->len] = 0;
}

static void buf_printf(buf_t *b, const char *fmt, ...)
{
    char tmp[1024];
    va_list ap;
    va_start(ap, fmt);
    int n = vsnprintf(tmp, sizeof tmp, fmt, ap);
    va_end(ap);
    buf_add(b, tmp, n < (int) sizeof tmp ? (size_t) n : sizeof tmp - 1);
}

/* ---------------------------------------------------------------- files */

static unsigned char *read_file(const char *path, size_t *len)
{
    FILE *f = fopen(path, "rb");
    if (!f)
        return NULL;
    buf_t b = { 0 };
    char chunk[65536];
    size_t n;
    while ((n = fread(chunk, 1, sizeof chunk, f)) > 0)
        buf_add(&b, chunk, n);
    fclose(f);
    if (!b.s)
        buf_add(&b, "", 0);
    *len = b.len;
    return (unsigned char *) b.s;
}

static int write_file(const char *path, const void *data, size_t len)
{
    FILE *f = fopen(path, "wb");
    if (!f)
        return errno;
    size_t n = fwrite(data, 1, len, f);
    int err = (n == len) ? 0 : errno;
    if (fclose(f) != 0 && !err)
        err = errno;
    return err;
}

static const char *leaf_name(const char *path)
{
    const char *s = strrchr(path, '/');
    return s ? s + 1 : path;
}

static int starts_with(const unsigned char *d, size_t n, const char *prefix)
{
    size_t k = strlen(prefix);
    return n >= k && memcmp(d, prefix, k) == 0;
}

/* The file type from the first bytes of the content. */
static int type_of(const unsigned char *d, size_t n)
{
    if ((n >= 4 && memcmp(d, "\0\1\0\0", 4) == 0) || starts_with(d, n, "true"))
        return FT_TRUETYPE;
    if (n >= 2 && d[0] == 0x80 && d[1] == 0x01)
        return FT_TYPE1_BIN;
    if (starts_with(d, n, "%!PS-TrueTypeFont"))
        return FT_TYPE42;
    if (starts_with(d, n, "%!PS-AdobeFont") || starts_with(d, n, "%!FontType1"))
        return FT_TYPE1_ASCII;
    if (starts_with(d, n, "%!PS-Adobe-3.0 Resource-CIDFont"))
        return FT_CID;
    if (starts_with(d, n, "%!PS-Adobe-3.0 Resource-CMap"))
        return FT_CMAP;
    return FT_UNKNOWN;
}

static int file_type(const char *path)
{
    unsigned char head[64];
    FILE *f = fopen(path, "rb");
    if (!f)
        return FT_UNKNOWN;
    size_t n = fread(head, 1, sizeof head, f);
    fclose(f);
    return type_of(head, n);
}

/* Sorted names of the regular files in a folder; *count gets their number. */
static int cmp_names(const void *a, const void *b)
{
    return strcmp(*(char *const *) a, *(char *const *) b);
}

static char **list_files(const char *dir, int *count)
{
    char **names = NULL;
    int n = 0;
    DIR *d = opendir(dir);
    struct dirent *e;
    while (d && (e = readdir(d))) {
        char path[4096];
        struct stat st;
        snprintf(path, sizeof path, "%s/%s", dir, e->d_name);
        if (e->d_name[0] == '.' || stat(path, &st) != 0 || !S_ISREG(st.st_mode))
            continue;
        names = realloc(names, sizeof(char *) * (n + 1));
        names[n++] = strdup(e->d_name);
    }
    if (d)
        closedir(d);
    if (n)
        qsort(names, n, sizeof(char *), cmp_names);
    *count = n;
    return names;
}

static void free_list(char **names, int n)
{
    for (int i = 0; i < n; i++)
        free(names[i]);
    free(names);
}

static long folder_bytes(const char *dir)
{
    int n;
    char **names = list_files(dir, &n);
    long total = 0;
    for (int i = 0; i < n; i++) {
        char path[4096];
        struct stat st;
        snprintf(path, sizeof path, "%s/%s", dir, names[i]);
        if (stat(path, &st) == 0)
            total += st.st_size;
    }
    free_list(names, n);
    return total;
}

static void empty_folder(const char *dir)
{
    int n;
    char **names = list_files(dir, &n);
    for (int i = 0; i < n; i++) {
        char path[4096];
        snprintf(path, sizeof path, "%s/%s", dir, names[i]);
        unlink(path);
    }
    free_list(names, n);
}

/* ---------------------------------------------------------------- the stand-in printer */

typedef struct {
    char dir[4096];
    char product[256], version[64], level[16], type42[16], type11[16], password[256];
    char romfonts[4096];
    long ram;   /* bytes */
    long disk;  /* KB; 0 means no disk */
} printer_t;

static void trim(char *s)
{
    size_t n = strlen(s);
    while (n && (s[n - 1] == '\n' || s[n - 1] == '\r' || s[n - 1] == ' ' || s[n - 1] == '\t'))
        s[--n] = 0;
    size_t k = strspn(s, " \t");
    memmove(s, s + k, n - k + 1);
}

/* Opens printer N: 0, or the driver's error code (1 printer not found, 2 invalid name). */
static int read_printer(const char *name, printer_t *p)
{
    if (!name[0] || strchr(name, '/') || !strcmp(name, ".") || !strcmp(name, ".."))
        return 2;
    const char *root = getenv("FDL_PRINTERS");
    char fallback[2048];
    if (!root || !root[0]) {
        snprintf(fallback, sizeof fallback, "%s/fdl-printers", getenv("HOME") ? getenv("HOME") : ".");
        root = fallback;
    }
    snprintf(p->dir, sizeof p->dir, "%s/%s", root, name);
    struct stat st;
    if (stat(p->dir, &st) != 0 || !S_ISDIR(st.st_mode))
        return 1;

    strcpy(p->product, "PostScript Printer");
    strcpy(p->version, "3011.104");
    strcpy(p->level, "3");
    strcpy(p->type42, "true");
    strcpy(p->type11, "true");
    strcpy(p->password, "0");
    strcpy(p->romfonts, "Courier Helvetica Symbol Times-Roman");
    p->ram = 16L * 1024 * 1024;
    p->disk = 0;

    char conf[4200], line[4400];
    snprintf(conf, sizeof conf, "%s/printer.conf", p->dir);
    FILE *f = fopen(conf, "r");
    while (f && fgets(line, sizeof line, f)) {
        char *eq = strchr(line, '=');
        if (line[0] == '#' || !eq)
            continue;
        *eq = 0;
        char *key = line, *val = eq + 1;
        trim(key);
        trim(val);
        if (!strcmp(key, "product")) snprintf(p->product, sizeof p->product, "%s", val);
        else if (!strcmp(key, "version")) snprintf(p->version, sizeof p->version, "%s", val);
        else if (!strcmp(key, "level")) snprintf(p->level, sizeof p->level, "%s", val);
        else if (!strcmp(key, "type42")) snprintf(p->type42, sizeof p->type42, "%s", val);
        else if (!strcmp(key, "type11")) snprintf(p->type11, sizeof p->type11, "%s", val);
        else if (!strcmp(key, "password")) snprintf(p->password, sizeof p->password, "%s", val);
        else if (!strcmp(key, "romfonts")) snprintf(p->romfonts, sizeof p->romfonts, "%s", val);
        else if (!strcmp(key, "ram")) p->ram = atol(val);
        else if (!strcmp(key, "disk")) p->disk = atol(val);
    }
    if (f)
        fclose(f);
    return 0;
}

/* A folder of the printer: "ram", "disk", "disk/CIDFont", "disk/CMap" or "jobs". */
static void printer_folder(const printer_t *p, const char *sub, char *out, size_t n)
{
    snprintf(out, n, "%s/%s", p->dir, sub);
}

/* The same, created when missing (with "disk" for the disk's subfolders). */
static void make_folder(const printer_t *p, const char *sub, char *out, size_t n)
{
    char disk[4200];
    printer_folder(p, "disk", disk, sizeof disk);
    if (!strncmp(sub, "disk/", 5))
        mkdir(disk, 0755);
    printer_folder(p, sub, out, n);
    mkdir(out, 0755);
}

static long disk_used(const printer_t *p)
{
    char d[4200];
    long total = 0;
    const char *subs[] = { "disk", "disk/CIDFont", "disk/CMap" };
    for (int i = 0; i < 3; i++) {
        printer_folder(p, subs[i], d, sizeof d);
        total += folder_bytes(d);
    }
    return total;
}

static int count_pages(const printer_t *p)
{
    char dir[4200];
    int n, pages = 0;
    printer_folder(p, "jobs", dir, sizeof dir);
    char **names = list_files(dir, &n);
    for (int i = 0; i < n; i++) {
        char path[4400];
        size_t len;
        snprintf(path, sizeof path, "%s/%s", dir, names[i]);
        char *job = (char *) read_file(path, &len);
        for (char *s = job; s && (s = strstr(s, "showpage")); s += 8)
            pages++;
        free(job);
    }
    free_list(names, n);
    return pages;
}

/* The font type code the properties dialog shows for a downloaded font file. */
static int font_type_code(const char *path)
{
    switch (file_type(path)) {
    case FT_TYPE1_ASCII:
    case FT_TYPE1_BIN:
        return 1;
    case FT_TYPE42:
        return 2;
    default:
        return -1;
    }
}

typedef void (*font_fn)(buf_t *b, const char *name, int type, int where);

static void fonts_in(buf_t *b, const printer_t *p, const char *sub, int where, font_fn fn)
{
    char dir[4200];
    int n;
    printer_folder(p, sub, dir, sizeof dir);
    char **names = list_files(dir, &n);
    for (int i = 0; i < n; i++) {
        char path[4400];
        snprintf(path, sizeof path, "%s/%s", dir, names[i]);
        fn(b, names[i], font_type_code(path), where);
    }
    free_list(names, n);
}

/* Calls fn for every font the printer holds: ROM fonts, then RAM, then disk. */
static void each_font(buf_t *b, const printer_t *p, font_fn fn)
{
    char rom[4096];
    snprintf(rom, sizeof rom, "%s", p->romfonts);
    for (char *save, *f = strtok_r(rom, " \t,", &save); f; f = strtok_r(NULL, " \t,", &save))
        fn(b, f, 1, LOC_ROM);
    fonts_in(b, p, "ram", LOC_RAM, fn);
    if (p->disk)
        fonts_in(b, p, "disk", LOC_DISK, fn);
}

static void list_font(buf_t *b, const char *name, int type, int where)
{
    buf_printf(b, "[(%s)(%d)(%d)]", name, type, where);
}

static void add_names(buf_t *b, const printer_t *p, const char *sub)
{
    char dir[4200];
    int n;
    printer_folder(p, sub, dir, sizeof dir);
    char **names = list_files(dir, &n);
    buf_add(b, "[", 1);
    for (int i = 0; i < n; i++)
        buf_printf(b, "(%s)", names[i]);
    buf_add(b, "]", 1);
    free_list(names, n);
}

/* The reply "+(psversion)(product)...[fonts][cid fonts][cmaps]" read by PrinterProperties. */
static char *props_reply(const printer_t *p)
{
    char ram[4200];
    buf_t b = { 0 };
    printer_folder(p, "ram", ram, sizeof ram);
    long freeram = p->ram - folder_bytes(ram);
    long freedisk = p->disk ? p->disk - (disk_used(p) + 1023) / 1024 : 0;
    buf_printf(&b, "+(%s)(%s)(%s)(%s)(%s)", p->version, p->product, p->level, p->type42, p->type11);
    buf_printf(&b, "(%ld)(%ld)(%d)(%ld)(%ld)(%d)", p->ram, freeram, p->disk ? 1 : 0, p->disk,
               freedisk, count_pages(p));
    buf_add(&b, "[", 1);
    each_font(&b, p, list_font);
    buf_add(&b, "]", 1);
    add_names(&b, p, "disk/CIDFont");
    add_names(&b, p, "disk/CMap");
    return b.s;
}

static int write_job(const printer_t *p, const char *content)
{
    char dir[4200], path[4400];
    make_folder(p, "jobs", dir, sizeof dir);
    for (int i = 1;; i++) {
        snprintf(path, sizeof path, "%s/job%04d.ps", dir, i);
        if (access(path, F_OK) != 0)
            return write_file(path, content, strlen(content));
    }
}

/* ---------------------------------------------------------------- PostScript names */

/* The literal name that follows key ("/FontName", "/CMapName", ...) in the data. */
static int ps_key_name(const unsigned char *d, size_t n, const char *key, char *out, size_t outsz)
{
    size_t k = strlen(key);
    for (size_t i = 0; i + k < n; i++) {
        if (memcmp(d + i, key, k) != 0)
            continue;
        size_t j = i + k;
        while (j < n && (d[j] == ' ' || d[j] == '\t' || d[j] == '\r' || d[j] == '\n'))
            j++;
        if (j >= n || d[j] != '/')
            continue;
        size_t m = 0;
        for (j++; j < n && m + 1 < outsz && !strchr(" \t\r\n()<>[]{}/%", d[j]); j++)
            out[m++] = d[j];
        out[m] = 0;
        if (m)
            return 1;
    }
    return 0;
}

static unsigned u16(const unsigned char *d, size_t n, size_t off)
{
    return off + 2 <= n ? (d[off] << 8) | d[off + 1] : 0;
}

static unsigned long u32(const unsigned char *d, size_t n, size_t off)
{
    return off + 4 <= n ? ((unsigned long) u16(d, n, off) << 16) | u16(d, n, off + 2) : 0;
}

/* Finds a TrueType table; 1 when found. */
static int tt_table(const unsigned char *d, size_t n, const char *tag, size_t *off, size_t *len)
{
    unsigned count = u16(d, n, 4);
    for (unsigned i = 0; i < count; i++) {
        size_t rec = 12 + 16 * i;
        if (rec + 16 <= n && memcmp(d + rec, tag, 4) == 0) {
            *off = u32(d, n, rec + 8);
            *len = u32(d, n, rec + 12);
            return *off + *len <= n;
        }
    }
    return 0;
}

/* The PostScript name (name ID 6): 0, or 22 without 'name'/'head' table, 23 without the name. */
static int tt_psname(const unsigned char *d, size_t n, char *out, size_t outsz)
{
    size_t name, namelen, head, headlen;
    if (!tt_table(d, n, "name", &name, &namelen) || !tt_table(d, n, "head", &head, &headlen))
        return 22;
    unsigned count = u16(d, n, name + 2), strings = name + u16(d, n, name + 4);
    for (unsigned i = 0; i < count; i++) {
        size_t rec = name + 6 + 12 * i;
        unsigned platform = u16(d, n, rec), id = u16(d, n, rec + 6);
        unsigned len = u16(d, n, rec + 8), off = strings + u16(d, n, rec + 10);
        if (id != 6 || off + len > n)
            continue;
        size_t m = 0;
        int wide = platform != 1;
        for (unsigned j = wide ? 1 : 0; j < len && m + 1 < outsz; j += wide ? 2 : 1)
            out[m++] = d[off + j];
        out[m] = 0;
        if (m)
            return 0;
    }
    return 23;
}

/* The glyph of a Unicode character through the font's format 4 'cmap' subtable; -1 without one. */
static long tt_glyph(const unsigned char *d, size_t n, unsigned code)
{
    size_t cmap, cmaplen;
    if (!tt_table(d, n, "cmap", &cmap, &cmaplen))
        return -1;
    unsigned count = u16(d, n, cmap + 2);
    for (unsigned i = 0; i < count; i++) {
        size_t rec = cmap + 4 + 8 * i;
        unsigned platform = u16(d, n, rec);
        size_t sub = cmap + u32(d, n, rec + 4);
        if ((platform != 0 && platform != 3) || u16(d, n, sub) != 4)
            continue;
        unsigned segx2 = u16(d, n, sub + 6);
        size_t ends = sub + 14, starts = ends + segx2 + 2, deltas = starts + segx2,
               ranges = deltas + segx2;
        for (unsigned s = 0; s < segx2; s += 2) {
            if (code > u16(d, n, ends + s))
                continue;
            unsigned start = u16(d, n, starts + s), delta = u16(d, n, deltas + s),
                     range = u16(d, n, ranges + s);
            if (code < start)
                return 0;
            if (!range)
                return (code + delta) & 0xFFFF;
            unsigned g = u16(d, n, ranges + s + range + 2 * (code - start));
            return g ? (g + delta) & 0xFFFF : 0;
        }
        return 0;
    }
    return -1;
}

static void tt_bbox(buf_t *b, const unsigned char *d, size_t n)
{
    size_t head, len;
    if (!tt_table(d, n, "head", &head, &len)) {
        buf_printf(b, "/FontBBox [0 0 0 0] def\n");
        return;
    }
    double em = u16(d, n, head + 18) ? u16(d, n, head + 18) : 1;
    buf_printf(b, "/FontBBox [%.3f %.3f %.3f %.3f] def\n", (short) u16(d, n, head + 36) / em,
               (short) u16(d, n, head + 38) / em, (short) u16(d, n, head + 40) / em,
               (short) u16(d, n, head + 42) / em);
}

/* The font data as the /sfnts array of hex strings, each under the 64K string limit. */
static void sfnts(buf_t *b, const unsigned char *d, size_t n)
{
    buf_add(b, "/sfnts [\n", 9);
    for (size_t i = 0; i < n; i += 65532) {
        buf_add(b, "<", 1);
        for (size_t j = i; j < n && j < i + 65532; j++)
            buf_printf(b, (j - i) % 40 == 39 ? "%02X\n" : "%02X", d[j]);
        buf_add(b, "00>\n", 4);
    }
    buf_add(b, "] def\n", 6);
}

/* ---------------------------------------------------------------- translation tables */

static char table_path[8192] = "";

typedef struct { int src, dst; char srcshort[64], dstshort[64], srclong[256], dstlong[256]; } xlat_t;

/* Reads a table's header; the file stays open at the first character line when f is given. */
static int read_xlat(const char *path, xlat_t *x, FILE **keep)
{
    char line[512];
    int got = 0;
    FILE *f = fopen(path, "r");
    memset(x, 0, sizeof *x);
    while (f && got < 2 && fgets(line, sizeof line, f)) {
        trim(line);
        if (sscanf(line, "src %d %63s %255[^\n]", &x->src, x->srcshort, x->srclong) >= 2)
            got++;
        else if (sscanf(line, "dst %d %63s %255[^\n]", &x->dst, x->dstshort, x->dstlong) >= 2)
            got++;
    }
    if (f && keep && got == 2)
        *keep = f;
    else if (f)
        fclose(f);
    return got == 2;
}

/* Calls fn for each table in the translation path, in path order, until it returns nonzero. */
static int each_table(int (*fn)(const char *path, const xlat_t *x, void *arg), void *arg)
{
    char copy[8192];
    snprintf(copy, sizeof copy, "%s", table_path);
    for (char *save, *dir = strtok_r(copy, ":", &save); dir; dir = strtok_r(NULL, ":", &save)) {
        int n;
        char **names = list_files(dir, &n);
        for (int i = 0; i < n; i++) {
            char path[4400];
            xlat_t x;
            size_t k = strlen(names[i]);
            snprintf(path, sizeof path, "%s/%s", dir, names[i]);
            if (k > 4 && !strcmp(names[i] + k - 4, ".xlt") && read_xlat(path, &x, NULL) &&
                fn(path, &x, arg)) {
                free_list(names, n);
                return 1;
            }
        }
        free_list(names, n);
    }
    return 0;
}

static void add_escaped(buf_t *b, const char *s)
{
    buf_add(b, "(", 1);
    for (; *s; s++) {
        if (*s == '(' || *s == ')' || *s == '\\')
            buf_add(b, "\\", 1);
        buf_add(b, s, 1);
    }
    buf_add(b, ")", 1);
}

static int list_table(const char *path, const xlat_t *x, void *arg)
{
    buf_t *b = arg;
    char num[32];
    buf_add(b, "[", 1);
    snprintf(num, sizeof num, "%d", x->src);
    add_escaped(b, num);
    snprintf(num, sizeof num, "%d", x->dst);
    add_escaped(b, num);
    add_escaped(b, x->srcshort);
    add_escaped(b, x->dstshort);
    add_escaped(b, x->srclong);
    add_escaped(b, x->dstlong);
    buf_add(b, "]", 1);
    return 0;
}

typedef struct { int src; char path[4400]; } find_t;

static int find_table(const char *path, const xlat_t *x, void *arg)
{
    find_t *f = arg;
    if (x->src != f->src)
        return 0;
    snprintf(f->path, sizeof f->path, "%s", path);
    return 1;
}

/* ---------------------------------------------------------------- conversions */

/* TrueType to Type 42 with the encoding of the table for encodingID: 0, or an error code. */
static int to_type42(const unsigned char *d, size_t n, const char *name, int encoding, buf_t *out)
{
    find_t f = { encoding, "" };
    FILE *t = NULL;
    xlat_t x;
    if (!each_table(find_table, &f) || !read_xlat(f.path, &x, &t))
        return ENOENT;
    if (tt_glyph(d, n, 0x20) < 0) {
        fclose(t);
        return -1;
    }
    buf_t enc = { 0 }, chars = { 0 };
    char line[512], glyph[128];
    unsigned code, uni;
    int nchars = 1;
    while (fgets(line, sizeof line, t)) {
        if (sscanf(line, "%i %i %127s", &code, &uni, glyph) != 3 || code > 255)
            continue;
        buf_printf(&enc, "dup %u /%s put\n", code, glyph);
        buf_printf(&chars, "/%s %ld def\n", glyph, tt_glyph(d, n, uni));
        nchars++;
    }
    fclose(t);
    buf_printf(out, "%%!PS-TrueTypeFont-1.0-1.0\n11 dict begin\n/FontName /%s def\n", name);
    buf_printf(out, "/FontType 42 def\n/PaintType 0 def\n/FontMatrix [1 0 0 1 0 0] def\n");
    tt_bbox(out, d, n);
    buf_printf(out, "/Encoding 256 array\n0 1 255 { 1 index exch /.notdef put } for\n");
    buf_add(out, enc.s ? enc.s : "", enc.len);
    buf_printf(out, "readonly def\n/CharStrings %d dict dup begin\n/.notdef 0 def\n", nchars);
    buf_add(out, chars.s ? chars.s : "", chars.len);
    buf_printf(out, "end readonly def\n");
    sfnts(out, d, n);
    buf_printf(out, "FontName currentdict end definefont pop\n%%%%EOF\n");
    free(enc.s);
    free(chars.s);
    return 0;
}

/* TrueType to a CIDFontType 2 resource, CIDs equal to glyph indices: 0, or an error code. */
static int to_cid(const unsigned char *d, size_t n, const char *name, buf_t *out)
{
    size_t maxp, len;
    if (!tt_table(d, n, "maxp", &maxp, &len))
        return 1;
    buf_printf(out, "%%!PS-Adobe-3.0 Resource-CIDFont\n%%%%DocumentNeededResources: ProcSet (CIDInit)\n");
    buf_printf(out, "%%%%IncludeResource: ProcSet (CIDInit)\n%%%%BeginResource: CIDFont (%s)\n", name);
    buf_printf(out, "/CIDInit /ProcSet findresource begin\n20 dict begin\n/CIDFontName /%s def\n", name);
    buf_printf(out, "/CIDFontType 2 def\n/FontType 42 def\n/CIDSystemInfo 3 dict dup begin\n");
    buf_printf(out, "/Registry (Adobe) def\n/Ordering (Identity) def\n/Supplement 0 def\nend def\n");
    buf_printf(out, "/FontMatrix [1 0 0 1 0 0] def\n");
    tt_bbox(out, d, n);
    buf_printf(out, "/CIDCount %u def\n/GDBytes 2 def\n/CIDMap 0 def\n", u16(d, n, maxp + 4));
    buf_printf(out, "/CharStrings 1 dict dup begin /.notdef 0 def end readonly def\n");
    sfnts(out, d, n);
    buf_printf(out, "CIDFontName currentdict end /CIDFont defineresource pop\nend\n");
    buf_printf(out, "%%%%EndResource\n%%%%EOF\n");
    return 0;
}

/* ---------------------------------------------------------------- Java side */

static void clear_exception(JNIEnv *env)
{
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

static void call(JNIEnv *env, jobject obj, const char *method, const char *sig, ...)
{
    if (!obj)
        return;
    jclass c = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, c, method, sig);
    if (m) {
        va_list ap;
        va_start(ap, sig);
        (*env)->CallVoidMethodV(env, obj, m, ap);
        va_end(ap);
    }
    clear_exception(env);
    (*env)->DeleteLocalRef(env, c);
}

static void call_text(JNIEnv *env, jobject obj, const char *method, const char *text)
{
    jstring s = (*env)->NewStringUTF(env, text);
    call(env, obj, method, "(Ljava/lang/String;)V", s);
    (*env)->DeleteLocalRef(env, s);
}

/* A message of PrinterProperties (the static fields s1 ... s29). */
static void message(JNIEnv *env, const char *field, char *out, size_t n)
{
    jclass c = (*env)->FindClass(env, "PrinterProperties");
    jfieldID fid = c ? (*env)->GetStaticFieldID(env, c, field, "Ljava/lang/String;") : NULL;
    jstring s = fid ? (*env)->GetStaticObjectField(env, c, fid) : NULL;
    out[0] = 0;
    if (s) {
        const char *t = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(out, n, "%s", t);
        (*env)->ReleaseStringUTFChars(env, s, t);
    }
    clear_exception(env);
}

/* Formats a message with a format taken from the resources (its %s or %d). */
#pragma GCC diagnostic ignored "-Wformat-nonliteral"
#pragma GCC diagnostic ignored "-Wformat-security"
static void message_f(JNIEnv *env, const char *field, char *out, size_t n, ...)
{
    char fmt[1024];
    va_list ap;
    message(env, field, fmt, sizeof fmt);
    va_start(ap, n);
    vsnprintf(out, n, fmt, ap);
    va_end(ap);
}

static char *jstr(JNIEnv *env, jstring s)
{
    if (!s)
        return strdup("");
    const char *t = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(t);
    (*env)->ReleaseStringUTFChars(env, s, t);
    return copy;
}

static jstring reply(JNIEnv *env, const printer_t *p, int err)
{
    char code[16];
    if (err) {
        snprintf(code, sizeof code, "-%d", err);
        return (*env)->NewStringUTF(env, code);
    }
    char *r = props_reply(p);
    jstring s = (*env)->NewStringUTF(env, r);
    free(r);
    return s;
}

static int int_field(JNIEnv *env, jobject obj, const char *name)
{
    jclass c = (*env)->GetObjectClass(env, obj);
    jint v = (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, c, name, "I"));
    (*env)->DeleteLocalRef(env, c);
    return v;
}

static char *string_field(JNIEnv *env, jobject obj, const char *name)
{
    jclass c = (*env)->GetObjectClass(env, obj);
    jstring s = (*env)->GetObjectField(env, obj, (*env)->GetFieldID(env, c, name, "Ljava/lang/String;"));
    char *v = jstr(env, s);
    (*env)->DeleteLocalRef(env, c);
    (*env)->DeleteLocalRef(env, s);
    return v;
}

/* ---------------------------------------------------------------- PrinterProperties natives */

JNIEXPORT jstring JNICALL Java_PrinterProperties_queryPrinterProps(JNIEnv *env, jobject self,
                                                                   jstring jname, jobject status)
{
    char text[1024];
    printer_t p;
    char *name = jstr(env, jname);
    message(env, "s1", text, sizeof text);
    call_text(env, status, "displayStatus", text);
    int err = read_printer(name, &p);
    message(env, "s4", text, sizeof text);
    call_text(env, status, "displayStatus", text);
    free(name);
    return reply(env, &p, err);
}

JNIEXPORT jstring JNICALL Java_PrinterProperties_ResetPrinter(JNIEnv *env, jobject self, jstring jname,
                                                              jstring jpasswd, jobject status)
{
    char text[1024], ram[4200];
    printer_t p;
    char *name = jstr(env, jname);
    message(env, "s1", text, sizeof text);
    call_text(env, status, "displayStatus", text);
    int err = read_printer(name, &p);
    free(name);
    if (err)
        return reply(env, &p, err);
    message(env, "s5", text, sizeof text);
    call_text(env, status, "displayStatus", text);
    printer_folder(&p, "ram", ram, sizeof ram);
    empty_folder(ram);
    return reply(env, &p, 0);
}

JNIEXPORT jstring JNICALL Java_PrinterProperties_FormatDisk(JNIEnv *env, jobject self, jstring jname,
                                                            jstring jpasswd)
{
    printer_t p;
    char *name = jstr(env, jname), *passwd = jstr(env, jpasswd);
    int err = read_printer(name, &p);
    if (!err && p.disk && !strcmp(passwd, p.password)) {
        const char *subs[] = { "disk", "disk/CIDFont", "disk/CMap" };
        for (int i = 0; i < 3; i++) {
            char dir[4200];
            printer_folder(&p, subs[i], dir, sizeof dir);
            empty_folder(dir);
        }
    }
    free(name);
    free(passwd);
    return reply(env, &p, err);
}

/* Deletes file from folder sub, writing msg and the name on the progress dialog first. Disk
 * folders need the printer's password. */
static void remove_file(JNIEnv *env, jobject pmd, const printer_t *p, const char *passwd,
                        const char *sub, const char *file, const char *msg)
{
    char text[1200], dir[4200], path[4400];
    message(env, msg, text, sizeof text);
    snprintf(text + strlen(text), sizeof text - strlen(text), " %s", file);
    call_text(env, pmd, "setMessageNL", text);
    printer_folder(p, sub, dir, sizeof dir);
    snprintf(path, sizeof path, "%s/%s", dir, file);
    int err = 0;
    if (!strncmp(sub, "disk", 4) && strcmp(passwd, p->password))
        err = EACCES;
    else if (unlink(path) != 0)
        err = errno;
    if (err) {
        message_f(env, "s17", text, sizeof text, err);
        call_text(env, pmd, "setMessageNL", text);
        call(env, pmd, "keepOpen", "()V");
    }
}

JNIEXPORT jstring JNICALL Java_PrinterProperties_RemoveFonts(JNIEnv *env, jobject self, jstring jname,
                                                             jstring jpasswd, jobjectArray fonts,
                                                             jobject pmd)
{
    printer_t p;
    char *name = jstr(env, jname), *passwd = jstr(env, jpasswd);
    int err = read_printer(name, &p);
    jsize n = (!err && fonts) ? (*env)->GetArrayLength(env, fonts) : 0;
    for (jsize i = 0; i < n; i++) {
        jobject font = (*env)->GetObjectArrayElement(env, fonts, i);
        char *fname = string_field(env, font, "name");
        int where = int_field(env, font, "where");
        if (where == LOC_RAM)
            remove_file(env, pmd, &p, passwd, "ram", fname, "s2");
        else if (where == LOC_DISK)
            remove_file(env, pmd, &p, passwd, "disk", fname, "s3");
        free(fname);
        (*env)->DeleteLocalRef(env, font);
    }
    free(name);
    free(passwd);
    return reply(env, &p, err);
}

static jstring remove_files(JNIEnv *env, jstring jname, jstring jpasswd, jobjectArray files,
                            jobject pmd, const char *sub, const char *msg)
{
    printer_t p;
    char *name = jstr(env, jname), *passwd = jstr(env, jpasswd);
    int err = read_printer(name, &p);
    jsize n = (!err && files) ? (*env)->GetArrayLength(env, files) : 0;
    for (jsize i = 0; i < n; i++) {
        jstring s = (*env)->GetObjectArrayElement(env, files, i);
        char *file = jstr(env, s);
        remove_file(env, pmd, &p, passwd, sub, file, msg);
        free(file);
        (*env)->DeleteLocalRef(env, s);
    }
    free(name);
    free(passwd);
    return reply(env, &p, err);
}

JNIEXPORT jstring JNICALL Java_PrinterProperties_RemoveCIDFiles(JNIEnv *env, jobject self, jstring jname,
                                                                jstring jpasswd, jobjectArray files,
                                                                jobject pmd)
{
    return remove_files(env, jname, jpasswd, files, pmd, "disk/CIDFont", "s6");
}

JNIEXPORT jstring JNICALL Java_PrinterProperties_RemoveCMapFiles(JNIEnv *env, jobject self, jstring jname,
                                                                 jstring jpasswd, jobjectArray files,
                                                                 jobject pmd)
{
    return remove_files(env, jname, jpasswd, files, pmd, "disk/CMap", "s7");
}

/* Stores data as file in folder sub of the printer: 0, or an errno value. */
static int store(const printer_t *p, const char *passwd, const char *sub, const char *file,
                 const void *data, size_t len)
{
    char dir[4200], path[4400], ram[4200];
    int disk = !strncmp(sub, "disk", 4);
    if (disk && !p->disk)
        return ENODEV;
    if (disk && strcmp(passwd, p->password))
        return EACCES;
    printer_folder(p, "ram", ram, sizeof ram);
    if (disk ? (disk_used(p) + (long) len + 1023) / 1024 > p->disk
             : folder_bytes(ram) + (long) len > p->ram)
        return ENOSPC;
    make_folder(p, sub, dir, sizeof dir);
    snprintf(path, sizeof path, "%s/%s", dir, file);
    return write_file(path, data, len);
}

/* Sends the CMap chosen for a font (a custom file, or a standard one found in the CMap folders). */
static int send_cmap(JNIEnv *env, jobject pmd, const printer_t *p, const char *passwd, jobject dp,
                     const char *folders, char *error, size_t errsz)
{
    char path[4400] = "", text[1200], name[256];
    int state = int_field(env, dp, "cmapstate");
    if (state != CMAP_STATE_CUSTOM && state != CMAP_STATE_STANDARD)
        return 0;
    char *file = string_field(env, dp, state == CMAP_STATE_CUSTOM ? "cmapfile" : "cmapname");
    if (state == CMAP_STATE_CUSTOM)
        snprintf(path, sizeof path, "%s", file);
    else {
        char copy[8192];
        snprintf(copy, sizeof copy, "%s", folders);
        for (char *save, *dir = strtok_r(copy, ":", &save); dir && !path[0];
             dir = strtok_r(NULL, ":", &save)) {
            snprintf(path, sizeof path, "%s/%s", dir, file);
            if (access(path, R_OK) != 0)
                path[0] = 0;
        }
    }
    size_t len;
    unsigned char *data = path[0] ? read_file(path, &len) : NULL;
    int err = 0;
    if (!data) {
        message_f(env, "s20", error, errsz, strerror(ENOENT), file, 0);
        err = -1;
    } else if (type_of(data, len) != FT_CMAP || !ps_key_name(data, len, "/CMapName", name, sizeof name)) {
        message(env, "s25", error, errsz);
        err = -1;
    } else if (!strstr((char *) data, "begincidrange") && !strstr((char *) data, "begincidchar") &&
               !strstr((char *) data, "usecmap")) {
        message(env, "s24", error, errsz);
        err = -1;
    } else {
        message(env, "s19", text, sizeof text);
        snprintf(text + strlen(text), sizeof text - strlen(text), " %s", name);
        call_text(env, pmd, "setMessageNL", text);
        if ((err = store(p, passwd, "disk/CMap", name, data, len)))
            message_f(env, "s17", error, errsz, err);
    }
    free(data);
    free(file);
    return err;
}

/* Downloads one entry; 0, or nonzero with the error text in error. */
static int download_one(JNIEnv *env, jobject pmd, const printer_t *p, const char *passwd, jobject dp,
                        const char *folders, int index, int count, char *error, size_t errsz)
{
    char text[1200], count_text[256], name[256] = "";
    char *path = string_field(env, dp, "fontpathstr"), *psname = string_field(env, dp, "psname");
    int destination = int_field(env, dp, "destination"), conversion = int_field(env, dp, "conversion");
    size_t len = 0;
    unsigned char *data = read_file(path, &len);
    int read_error = errno, type = data ? type_of(data, len) : FT_UNKNOWN, err = 0;
    const char *msg = type == FT_TRUETYPE ? (conversion == CONV_CID ? "s12" : "s9")
                      : type == FT_CID ? "s14" : type == FT_CMAP ? "s15" : "s13";

    message_f(env, msg, text, sizeof text, leaf_name(path));
    message_f(env, "s10", count_text, sizeof count_text, index + 1, count);
    snprintf(text + strlen(text), sizeof text - strlen(text), " %s", count_text);
    call_text(env, pmd, "setMessageNL", text);

    const char *sub = destination == DEST_DISK || (destination == DEST_DISK_OR_RAM && p->disk)
                      ? "disk" : "ram";
    buf_t out = { 0 };
    if (!data) {
        message_f(env, "s17", error, errsz, read_error);
        err = -1;
    } else if (type == FT_UNKNOWN) {
        message_f(env, "s17", error, errsz, EINVAL);
        err = -1;
    } else if (type == FT_TRUETYPE) {
        int name_error = psname[0] ? 0 : tt_psname(data, len, name, sizeof name);
        if (psname[0])
            snprintf(name, sizeof name, "%s", psname);
        if (name_error) {
            message(env, name_error == 22 ? "s22" : "s23", error, errsz);
            err = -1;
        } else if (conversion == CONV_CID) {
            sub = "disk/CIDFont";
            if ((err = to_cid(data, len, name, &out)))
                message_f(env, "s21", error, errsz, err, "'maxp' table is missing");
        } else if ((err = to_type42(data, len, name, int_field(env, dp, "encodingID"), &out))) {
            if (err < 0)
                message(env, "s26", error, errsz);
            else
                message_f(env, "s18", error, errsz, err);
        }
    } else {
        const char *key = type == FT_CID ? "/CIDFontName" : type == FT_CMAP ? "/CMapName" : "/FontName";
        sub = type == FT_CID ? "disk/CIDFont" : type == FT_CMAP ? "disk/CMap" : sub;
        if (!ps_key_name(data, len, key, name, sizeof name) && !psname[0]) {
            message_f(env, "s17", error, errsz, EINVAL);
            err = -1;
        }
        if (psname[0])
            snprintf(name, sizeof name, "%s", psname);
        buf_add(&out, (char *) data, len);
    }
    if (!err && (err = store(p, passwd, sub, name, out.s, out.len)))
        message_f(env, "s17", error, errsz, err);
    if (!err && int_field(env, dp, "includeCMap") == 1)
        err = send_cmap(env, pmd, p, passwd, dp, folders, error, errsz);
    free(out.s);
    free(data);
    free(path);
    free(psname);
    return err;
}

JNIEXPORT jstring JNICALL Java_PrinterProperties_Download(JNIEnv *env, jobject self, jstring jname,
                                                          jstring jpasswd, jobjectArray props,
                                                          jstring joptions, jobject pmd)
{
    printer_t p;
    char *name = jstr(env, jname), *passwd = jstr(env, jpasswd), *folders = jstr(env, joptions);
    char error[1200], text[1200];
    int err = read_printer(name, &p);
    jsize n = (!err && props) ? (*env)->GetArrayLength(env, props) : 0;
    call(env, pmd, "showBar", "(Z)V", JNI_TRUE);
    for (jsize i = 0; i < n; i++) {
        jobject dp = (*env)->GetObjectArrayElement(env, props, i);
        error[0] = 0;
        if (download_one(env, pmd, &p, passwd, dp, folders, i, n, error, sizeof error)) {
            call_text(env, pmd, "setMessageNL", error);
            call(env, pmd, "keepOpen", "()V");
        }
        call(env, pmd, "setBar", "(I)V", (jint) ((i + 1) * 100 / n));
        (*env)->DeleteLocalRef(env, dp);
    }
    message(env, "s8", text, sizeof text);
    call_text(env, pmd, "setMessageNL", text);
    free(name);
    free(passwd);
    free(folders);
    return reply(env, &p, err);
}

JNIEXPORT jstring JNICALL Java_PrinterProperties_PrintSample(JNIEnv *env, jobject self, jstring jname,
                                                             jstring jfont, jint radix, jint width,
                                                             jint height)
{
    printer_t p;
    char *name = jstr(env, jname), *font = jstr(env, jfont);
    int err = read_printer(name, &p);
    if (!err) {
        buf_t job = { 0 };
        buf_printf(&job, "%%!PS-Adobe-3.0\n%%%%Title: Sample of %s\n%%%%Pages: 1\n", font);
        buf_printf(&job, "%%%%BoundingBox: 0 0 %d %d\n%%%%EndComments\n", width, height);
        buf_printf(&job, "<< /PageSize [%d %d] >> setpagedevice\n", width, height);
        buf_printf(&job, "/Helvetica findfont 14 scalefont setfont\n36 %d moveto (%s) show\n",
                   height - 40, font);
        double dx = (width - 72) / 16.0, dy = (height - 144) / 16.0;
        buf_printf(&job, "/Helvetica findfont 6 scalefont setfont\n");
        for (int c = 0; c < 256; c++)
            buf_printf(&job, radix ? "%.1f %.1f moveto (%02X) show\n" : "%.1f %.1f moveto (%d) show\n",
                       36 + (c % 16) * dx, height - 72 - (c / 16) * dy, c);
        buf_printf(&job, "/%s findfont 14 scalefont setfont\n", font);
        for (int c = 0; c < 256; c++)
            buf_printf(&job, "%.1f %.1f moveto <%02X> show\n", 36 + (c % 16) * dx,
                       height - 88 - (c / 16) * dy, c);
        buf_printf(&job, "showpage\n%%%%EOF\n");
        err = write_job(&p, job.s) ? 8 : 0;
        free(job.s);
    }
    free(name);
    free(font);
    return reply(env, &p, err);
}

/* One line of the font list job; fifty lines a page. */
static int font_lines;

static void print_font(buf_t *job, const char *name, int type, int where)
{
    if (font_lines % 50 == 0)
        buf_printf(job, "%s/Courier findfont 10 scalefont setfont\n", font_lines ? "showpage\n" : "");
    buf_printf(job, "72 %d moveto (%s  %s) show\n", 740 - (font_lines % 50) * 13, name,
               where == LOC_ROM ? "ROM" : where == LOC_RAM ? "RAM" : "Disk");
    font_lines++;
}

JNIEXPORT jstring JNICALL Java_PrinterProperties_PrintFontList(JNIEnv *env, jobject self, jstring jname)
{
    printer_t p;
    char *name = jstr(env, jname);
    int err = read_printer(name, &p);
    if (!err) {
        buf_t job = { 0 };
        buf_printf(&job, "%%!PS-Adobe-3.0\n%%%%Title: Fonts of %s\n%%%%EndComments\n", name);
        font_lines = 0;
        each_font(&job, &p, print_font);
        buf_printf(&job, "showpage\n%%%%EOF\n");
        err = write_job(&p, job.s) ? 8 : 0;
        free(job.s);
    }
    free(name);
    return reply(env, &p, err);
}

JNIEXPORT jint JNICALL Java_PrinterProperties_GetFileType(JNIEnv *env, jclass cls, jstring jpath)
{
    char *path = jstr(env, jpath);
    int type = file_type(path);
    free(path);
    return type;
}

/* ---------------------------------------------------------------- XlatManager natives */

JNIEXPORT void JNICALL Java_XlatManager_setpath(JNIEnv *env, jclass cls, jstring jpath)
{
    char *path = jstr(env, jpath);
    snprintf(table_path, sizeof table_path, "%s", path);
    free(path);
}

JNIEXPORT jstring JNICALL Java_XlatManager_getXStr(JNIEnv *env, jclass cls)
{
    buf_t b = { 0 };
    buf_add(&b, "[", 1);
    each_table(list_table, &b);
    buf_add(&b, "]", 1);
    jstring s = (*env)->NewStringUTF(env, b.s);
    free(b.s);
    return s;
}

JNIEXPORT jstring JNICALL Java_XlatManager_GetPlatformDefaultPath(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, DEFAULT_TABLE_PATH);
}
