#!/bin/sh
# Part of the stand-in for the platform's servers (not the real platform): makes the small media
# files its data folder ships (needs ffmpeg: apt-get install -y ffmpeg; the PDF is written as it stands).
set -e
cd "$(dirname "$0")/data/media"
still() { ffmpeg -loglevel error -y -f lavfi -i "$1" -frames:v 1 "$2"; }
clip() { ffmpeg -loglevel error -y -f lavfi -i "$1" -t "$2" -c:v libx264 -preset veryslow -crf 38 \
  -pix_fmt yuv420p -movflags +faststart "$3"; }
still 'color=c=0x00B9FF:size=240x80,drawbox=x=20:y=20:w=200:h=40:color=white:t=fill' logo.png
still 'color=c=0xFF8C00:size=640x360,drawbox=x=40:y=40:w=560:h=280:color=0xFFD700:t=fill' poster.png
still 'color=c=0x2E8B57:size=640x360,drawbox=x=200:y=100:w=240:h=160:color=0xF5F5DC:t=fill' splash.png
clip 'testsrc=size=320x180:rate=10' 3 clip.mp4
clip 'color=c=0x4169E1:size=320x180:rate=10' 2 blue.mp4
# A video's cover: its first frame, answered to the snapshot query ?x-oss-process=video/snapshot,t_0,f_jpg,...
frame() { ffmpeg -loglevel error -y -i "$1" -frames:v 1 "$2"; }
frame clip.mp4 clip.jpg
frame blue.mp4 blue.jpg
# A document (PDF) ad: one page of text.
cat > notice.pdf <<'EOF'
%PDF-1.4
1 0 obj
<< /Type /Catalog /Pages 2 0 R >>
endobj
2 0 obj
<< /Type /Pages /Kids [3 0 R] /Count 1 >>
endobj
3 0 obj
<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>
endobj
4 0 obj
<< /Length 68 >>
stream
BT /F1 24 Tf 72 760 Td (A document from the platform stand-in) Tj ET
endstream
endobj
5 0 obj
<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>
endobj
xref
0 6
0000000000 65535 f 
0000000009 00000 n 
0000000058 00000 n 
0000000115 00000 n 
0000000241 00000 n 
0000000359 00000 n 
trailer
<< /Size 6 /Root 1 0 R >>
startxref
429
%%EOF
EOF
