#!/usr/bin/env python3
"""Writes the app's placeholder art as small PNGs in res/drawable (mdpi, so 1 px = 1 dp): one solid
shape each, and on an image-only button one word (generated, no fetched art). Needs Pillow and the
WenQuanYi Micro Hei font; installs Debian's python3-pil and fonts-wqy-microhei when they are missing."""
import os, subprocess, sys

FONT = "/usr/share/fonts/truetype/wqy/wqy-microhei.ttc"
try:
    from PIL import Image, ImageDraw, ImageFont
except ImportError:
    Image = None
if Image is None or not os.path.exists(FONT):
    subprocess.check_call(["apt-get", "install", "-y", "python3-pil", "fonts-wqy-microhei"])
    os.execv("/usr/bin/python3", ["/usr/bin/python3"] + sys.argv)

DRAWABLE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "app", "src", "main", "res", "drawable")
SCALE = 4  # drawn this many times larger, then scaled down for smooth edges

# name, shape, colour (#AARRGGBB or #RRGGBB), width, height, corner radius, word, word colour
ART = [
    ("aa", "oval", "#BDBDBD", 48, 48, 0, None, None),
    ("ad_default", "rect", "#FFDDE7F0", 32, 16, 0, None, None),
    ("contact_roundness_shape", "oval", "#FF3F8FD2", 64, 64, 0, None, None),
    ("icon_default_contacts", "oval", "#FF9E9E9E", 64, 64, 0, None, None),
    ("dengji1", "oval", "#CD7F32", 24, 24, 0, None, None),
    ("dengji2", "oval", "#C0C0C0", 24, 24, 0, None, None),
    ("dengji3", "oval", "#FFD700", 24, 24, 0, None, None),
    ("ic_back", "rect", "#FFFFFF", 20, 20, 0, "返回", "#333333"),
    ("icon_back", "rect", "#FFFFFF", 20, 20, 0, "返回", "#333333"),
    ("icon_new_contact", "oval", "#FFFFFF", 32, 32, 0, "新建", "#1565C0"),
    ("ic_tab_dial_n", "oval", "#9e9e9e", 24, 24, 0, None, None),
    ("ic_tab_calllog_n", "rect", "#9e9e9e", 24, 24, 0, None, None),
    ("ic_tab_contact_n", "oval", "#9e9e9e", 24, 24, 0, None, None),
    ("ic_tab_more_n", "rect", "#9e9e9e", 24, 24, 0, None, None),
    ("j_1", "rect", "#CCCCCC", 8, 8, 0, None, None),
    ("j_1_1", "rect", "#E8463C", 8, 8, 0, None, None),
    ("j_2", "rect", "#CCCCCC", 8, 8, 0, None, None),
    ("j_2_1", "rect", "#E8463C", 8, 8, 0, None, None),
    ("page_point_normal", "oval", "#DDDDDD", 8, 8, 0, None, None),
    ("page_point_selected", "oval", "#E8463C", 8, 8, 0, None, None),
    ("progress_dialog_bg", "rect", "#CC333333", 128, 128, 8, None, None),
    ("tb", "rect", "#FF7700", 14, 14, 0, None, None),
    ("tm", "rect", "#CC0000", 14, 14, 0, None, None),
]


def rgba(colour):
    v = colour.lstrip("#")
    if len(v) == 6:
        v = "FF" + v
    return tuple(int(v[i:i + 2], 16) for i in (2, 4, 6, 0))


for name, shape, colour, w, h, radius, word, word_colour in ART:
    img = Image.new("RGBA", (w * SCALE, h * SCALE), (0, 0, 0, 0))
    draw = ImageDraw.Draw(img)
    box = (0, 0, w * SCALE - 1, h * SCALE - 1)
    if shape == "oval":
        draw.ellipse(box, fill=rgba(colour))
    else:
        draw.rounded_rectangle(box, radius * SCALE, fill=rgba(colour))
    if word:
        font = ImageFont.truetype(FONT, int(w * SCALE * 0.9 / len(word)))
        draw.text((w * SCALE / 2, h * SCALE / 2), word, font=font, fill=rgba(word_colour), anchor="mm")
    img.resize((w, h), Image.LANCZOS).save(os.path.join(DRAWABLE, name + ".png"), optimize=True)
