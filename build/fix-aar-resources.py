"""Rewrites AAR resources that Debian's aapt v1 (Android 10) rejects into forms it takes.

Usage: fix-aar-resources.py FOLDER (the unpacked AARs). Run by build/prepare-resources.sh.
"""
import os
import re
import shutil
import sys

root = sys.argv[1]
for aar in os.listdir(root):
    res = os.path.join(root, aar, "res")
    if not os.path.isdir(res):
        continue
    for folder in os.listdir(res):
        path = os.path.join(res, folder)
        # The framework is API 29: folders for newer versions cannot link.
        m = re.search(r"-v(\d+)$", folder)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(path)
            continue
        for name in os.listdir(path):
            file = os.path.join(path, name)
            if not name.endswith(".xml"):
                continue
            with open(file, encoding="utf-8") as f:
                text = f.read()
            old = text
            if folder.startswith("values"):
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
                text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", text)
                text = re.sub(r'<item name="([^"]+)" type="dimen">(-?[\d.]+%)</item>',
                              r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
                text = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%)</dimen>',
                              r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
            else:
                text = re.sub(r'"@id/', '"@+id/', text)
            if text != old:
                with open(file, "w", encoding="utf-8") as f:
                    f.write(text)
