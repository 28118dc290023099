#!/usr/bin/env bash
# Stand-in for the scoring server: sends each message given, such as 9|65000|1|3|2|0|1|1|0|0|1|,
# with \r\n appended and Base64-encoded, as one UDP datagram to the display.
# Host and port: SCORE_HOST (127.0.0.1) and SCORE_PORT (5326).
host=${SCORE_HOST:-127.0.0.1}
port=${SCORE_PORT:-5326}
for message in "$@"; do
	datagram=$(printf '%s\r\n' "$message" | base64 -w0)
	printf '%s' "$datagram" > "/dev/udp/$host/$port"
done
