#!/bin/bash
# Called by Maven (generate-sources). Copies src/main/java and stubs/sdk into target/build-src, less the
# files named in build-excluded.txt (paths under src/main/java: files that are not in the build yet, or
# stay out for good, see README), and copies the Room files among them to target/kapt-src for kapt.
set -euo pipefail
base=$1 target=$2
out=$target/build-src kapt=$target/kapt-src
rm -rf "$out" "$kapt"
mkdir -p "$out" "$kapt"
cp -r "$base/src/main/java/." "$out/"
[ -d "$base/stubs/sdk" ] && cp -r "$base/stubs/sdk/." "$out/"
while IFS= read -r f; do
  case "$f" in ''|'#'*) continue ;; esac
  rm -rf "${out:?}/$f"
done < "$base/build-excluded.txt"
cd "$out"
# kapt reads the Java files from build-src itself. The reader's database also needs the Kotlin
# types beside it that its hand-written DAO (app/chapter/BookDaoImpl.java) stands on.
{ grep -rlE '^import androidx\.room\.(Entity|Dao|Database|TypeConverter)' --include='*.kt' . || true
  find ./com/valmevik/browser/reader/data -name '*.kt' 2>/dev/null || true; } | sort -u \
  | while IFS= read -r f; do mkdir -p "$kapt/$(dirname "$f")"; cp "$f" "$kapt/$f"; done
